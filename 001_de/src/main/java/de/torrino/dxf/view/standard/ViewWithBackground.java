package de.torrino.dxf.view.standard;

import de.torrino.dxf.file.ColorPalette;

import java.awt.Color;

/**
 * A view drawn onto a background color. The DXF color indices are shown with {@link
 * #NORMAL_COLORS} on dark backgrounds and with {@link #INVERT_COLORS}, where black and white are
 * swapped, on light ones.
 */
public interface ViewWithBackground extends View {
    /**
     * The colors of the DXF color indices on one background.
     */
    final class ColorTable {
        private final ColorPalette palette;

        ColorTable(ColorPalette palette) {
            this.palette = palette;
        }

        /**
         * @param index a DXF color index from 0 to 255
         */
        public Color getColor(short index) {
            return new Color(palette.map(index & 0xff));
        }
    }

    /** The colors on a black background. */
    ColorTable NORMAL_COLORS = new ColorTable(ColorPalette.forColor(Color.black.getRGB()));

    /** The colors on a white background. */
    ColorTable INVERT_COLORS = new ColorTable(ColorPalette.forColor(Color.white.getRGB()));

    Color getBackgroundColor();
}
