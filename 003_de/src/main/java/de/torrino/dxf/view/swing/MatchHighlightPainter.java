/*
 * Paints the search overlay on the drawing surface: the target draws every match highlight, then a
 * rounded box below the current match shows its position as "n/total". It reads the search
 * action's shared matches list, current index and info paints at paint time, so it shows whatever
 * state updateMatches last left. Nothing is painted while the action is disabled.
 */
package de.torrino.dxf.view.swing;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import unnamed.Bounds;
import unnamed.ClipPainter;
import unnamed.LayerOverlay;
import unnamed.QualityPainter;

final class MatchHighlightPainter implements LayerOverlay {

    MatchHighlightPainter(TextSearchAction search) {
        this.search = search;
    }

    @Override
    public final void paintOverlay(Graphics g, Dimension clipSize, boolean activitiesPending) {
        if (!search.isEnabled()) return;

        ((Graphics2D) g).setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));

        // The target gets a painter over the Graphics2D, built with the rectangle from (0,0) to
        // the clip size.
        ClipPainter painter = new ClipPainter(new QualityPainter((Graphics2D) g),
                0, 0, clipSize.width, clipSize.height);
        search.target.paintMatches(painter, search.matches, search.currentIndex);

        // The counter box needs a foreground paint and a current index inside the list;
        // currentIndex is -1 when no match is selected.
        if (search.infoForeground == null || (search.currentIndex < 0) || (search.currentIndex >= search.matches.size()))
            return;
        SearchMatch match = (SearchMatch) search.matches.get(search.currentIndex);
        Bounds bounds = search.target.locateMatch(match);
        if (!bounds.isValid()) return;

        // Example: the third of twelve matches has currentIndex 2 and shows "3/12".
        String infoString = Integer.toString(search.currentIndex + 1) + "/" + search.matches.size();

        // Font and paint changes go to a copy of the Graphics, so the caller's context is
        // unchanged; the copy is disposed at the end.
        Graphics2D infoGraphics = (Graphics2D) g.create();
        infoGraphics.setFont(new Font("SansSerif", Font.BOLD, 16));
        FontMetrics fontMetrics = infoGraphics.getFontMetrics();
        Rectangle2D box = fontMetrics.getStringBounds(infoString, infoGraphics);

        // Baseline position: 4 pixels of padding plus the 2-pixel gap below the match;
        // box.getMinY() is negative above the baseline, so subtracting it puts the top of the
        // glyphs at the padding.
        double infoX = bounds.getMin().getX() + 4 + box.getMinX();
        double infoY = bounds.getMax().getY() + 4 + 2 - box.getMinY();

        // The box starts 2 pixels below the match's lower edge at its left side, and is 8 pixels
        // larger than the text each way, which gives 4 pixels of padding on every side.
        box.setFrame(bounds.getMin().getX(),
                bounds.getMax().getY() + 2,
                box.getWidth() + 8,
                box.getHeight() + 8);

        Rectangle boxRect = box.getBounds();
        // The background and the border are each skipped when their paint is null.
        if (search.infoBackground != null) {
            infoGraphics.setPaint(search.infoBackground);
            infoGraphics.fillRoundRect(boxRect.x, boxRect.y, boxRect.width, boxRect.height, 8, 8);
        }
        if (search.infoBorder != null) {
            infoGraphics.setPaint(search.infoBorder);
            infoGraphics.drawRoundRect(boxRect.x, boxRect.y, boxRect.width, boxRect.height, 8, 8);
        }
        infoGraphics.setPaint(search.infoForeground);
        infoGraphics.drawString(infoString, (int) infoX, (int) infoY);
        infoGraphics.dispose();
    }

    private TextSearchAction search;
}
