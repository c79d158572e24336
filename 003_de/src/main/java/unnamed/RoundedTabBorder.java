package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.GeneralPath;

/**
 * A border with rounded corners and a tab as indicator.
 */
public final class RoundedTabBorder extends TabBorder {
    /**
     * The corner size is fixed at 5 pixels in both directions by the constructor.
     */
    private final int cornerX;

    private final int cornerY;

    private final Color fillColor;

    private final Color borderColor;

    /**
     * Creates a tab border object with a fixed corner size.
     *
     * @param tabWidth  unused
     * @param tabHeight unused
     * @param fillColor the fill color
     * @param Color     the color of the border
     */
    public RoundedTabBorder(int tabWidth, int tabHeight, Color fillColor,
                            Color Color) {
        cornerX = 5;
        cornerY = 5;
        this.fillColor = fillColor;
        this.borderColor = Color;
    }

    /**
     * Returns the insets of this border.
     *
     * @param c the component for which this border insets value applies
     * @return the insets for the border
     */
    public final Insets getBorderInsets(Component c) {
        // The tab height is added on the tab's side. For example, tabHeight 8 on top gives insets
        // (13, 5, 5, 5).
        return tabOnTop ?
                new Insets(tabHeight + cornerY, cornerX, cornerY, cornerX) :
                new Insets(cornerY, cornerX, cornerY + tabHeight, cornerX);
    }

    /**
     * Returns whether the border is opaque.
     *
     * @return true
     */
    @Override
    public final boolean isBorderOpaque() {
        return true;
    }

    /**
     * Returns the size of a tab.
     *
     * @return the size of a tab
     */
    @Override
    public final int getTabSize() {
        // Corner width plus tab height, for example 5 + 8 = 13.
        return cornerX + tabHeight;
    }

    /**
     * Paints the border for the specified component with the specified position
     * and size.
     *
     * @param c the component for which this border is being painted
     * @param g the paint graphics
     * @param x the x position of the painted border
     * @param y the y position of the painted border
     * @param w the width of the painted border
     * @param h the height of the painted border
     */
    public final void paintBorder(Component c, Graphics g, int x, int y,
                                  int w, int h) {
        Graphics2D g2 = (Graphics2D)g;
        final int x1 = x + w - 1; // don't use the last pixel itself
        final int bottomline;
        final int topline;
        // Like x1, the bottom edge lies on the last pixel row inside the area.
        h--;
        if (tabOnTop) {
            topline = y + tabHeight;
            bottomline = y + h;
        } else {
            // With the tab below, the body ends tabHeight above the bottom, so the tab tip still
            // fits within h.
            bottomline = (topline = y) + h - tabHeight;
        }

        // The outline runs down the left side, rightwards along the bottom, up the right side and
        // leftwards along the top. Tab points must follow that direction of travel.
        GeneralPath triangle = new GeneralPath();

        // move to the top left of the round corner
        triangle.moveTo(x + cornerX, topline);
        // top left corner
        triangle.quadTo(x, topline, x, topline + cornerY);
        // left side
        triangle.lineTo(x, bottomline - cornerY);
        // lower left corner
        triangle.quadTo(x, bottomline, x + cornerX, bottomline);

        // for a tab on the bottom side, draw the lower straight
        // line to the tab
        if (!tabOnRight && !tabOnTop) {
            // Each tab is a right triangle with its vertical edge at tabOffset and a base
            // tabHeight wide. The right-hand variants measure from x1.
            triangle.lineTo(x + tabOffset, bottomline);
            triangle.lineTo(x + tabOffset, bottomline + tabHeight);
            triangle.lineTo(x + tabOffset + tabHeight, bottomline);

        } else if (tabOnRight && !tabOnTop) {
            triangle.lineTo(x1 - tabOffset - tabHeight, bottomline);
            triangle.lineTo(x1 - tabOffset, bottomline + tabHeight);
            triangle.lineTo(x1 - tabOffset, bottomline);
        }

        // completion of the lower straight line
        triangle.lineTo(x1 - cornerX, bottomline);
        // lower right corner
        triangle.quadTo(x1, bottomline, x1, bottomline - cornerY);
        // right line
        triangle.lineTo(x1, topline + cornerY);
        // upper right corner
        triangle.quadTo(x1, topline, x1 - cornerX, topline);

        // draw the upper straight line for a tab on top
        if (!tabOnRight && tabOnTop) {
            triangle.lineTo(x + tabOffset + tabHeight, topline);
            triangle.lineTo(x + tabOffset, topline - tabHeight);
            triangle.lineTo(x + tabOffset, topline);
        } else if (tabOnRight && tabOnTop) {
            triangle.lineTo(x1 - tabOffset, topline);
            triangle.lineTo(x1 - tabOffset, topline - tabHeight);
            triangle.lineTo(x1 - tabOffset - tabHeight, topline);
        }
        triangle.closePath();
        // The fill comes first so the outline is drawn over it.
        g2.setPaint(fillColor);
        g2.fill(triangle);
        g2.setPaint(borderColor);
        g2.draw(triangle);
    }
}
