/*
 * One cell of the 3×3 recent-files grid. It holds the cell centre as fractions of the component
 * size, plus an index into the visible files, where a negative index marks the logo cell.
 */
package de.torrino.dxf.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

/**
 * A slot in the 3x3 grid of the recent files panel.
 */
final class GridSlot
    {
        private final double fractionX;
        private final double fractionY;
        private final int index;

        GridSlot(double fractionX, double fractionY, int index)
        {
            this.fractionX = fractionX;
            this.fractionY = fractionY;
            this.index = index;
        }

        final Point locate(Dimension size)
        {
            // The fractions are scaled and truncated to whole pixels. For a 300×240 area the
            // fraction 2/12 gives x 50 and y 40.
            return new Point((int)(fractionX * size.width), (int)(fractionY * size.height));
        }

        final String fileName(List visibleFiles)
        {
            // Returns "" for the logo cell, the file name when the index lies inside the list, and
            // null when the cell has no file.
            if (index < 0)
            {
                return ""; // logo
            }
            if (index < visibleFiles.size())
            {
                return (String)visibleFiles.get(index);
            }
            return null; // empty
        }
    }
