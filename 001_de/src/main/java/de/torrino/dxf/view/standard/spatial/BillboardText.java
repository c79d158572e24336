/*
 * Paints a text string as an overlay, anchored at a 3D point. Each paint transforms the point with
 * the view controller's current transformation, then shifts the string by its measured bounds
 * according to the alignment, and by a fixed pixel offset. The constructor registers the instance
 * as an overlay painter. When no color is given, it also registers it as a background listener, so
 * the text color follows the view's black/white swap setting. removeFrom undoes both
 * registrations.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.view.OverlayPainter;
import de.torrino.dxf.view.standard.BackgroundColorListener;
import de.torrino.dxf.view.standard.BasicViewWithBackground;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A class that paints text in a {@link View3D}.
 */
public class BillboardText implements OverlayPainter, BackgroundColorListener {

    /**
     * paintOverlay compares alignments by identity, so only the shared constants below select a
     * case.
     */
    private static class Alignment {

        private final String label;

        public Alignment(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return this.label;
        }

    }
    private final static class VerticalAlignment extends Alignment {

        public VerticalAlignment(String name) {
            super("VALIGN_" + name);
        }
    }

    private final static class HorizontalAlignment extends Alignment {

        public HorizontalAlignment(String name) {
            super("HALIGN_" + name);
        }
    }

    public static final HorizontalAlignment HALIGN_LEFT = new HorizontalAlignment("LEFT");
    public static final HorizontalAlignment HALIGN_CENTER = new HorizontalAlignment("CENTER");
    public static final HorizontalAlignment HALIGN_RIGHT = new HorizontalAlignment("RIGHT");
    public static final VerticalAlignment VALIGN_BASELINE = new VerticalAlignment("BASELINE");
    public static final VerticalAlignment VALIGN_BOTTOM = new VerticalAlignment("BOTTOM");
    public static final VerticalAlignment VALIGN_MIDDLE = new VerticalAlignment("MIDDLE");
    public static final VerticalAlignment VALIGN_TOP = new VerticalAlignment("TOP");
    // ========================================================
    private final ModelController3D controller;
    private final Point3D position;
    private final String text;
    private final Font font;
    private Color color;
    private final Point2D anchorOffset;
    private final HorizontalAlignment horizontalAlignment;
    private final VerticalAlignment verticalAlignment;

    /**
     * Creates an instance.
     * If no color is given, the color follows the background color of the view.
     */
    public BillboardText(final View3D view,
                         final Point3D position,
                         final String text,
                         final Font font,
                         final Color awtColor,
                         final HorizontalAlignment hAlign,
                         final VerticalAlignment vAlign,
                         final Point2D anchorOffset) {
        this.controller = view.getModelController3D();
        this.position = new Point3D(position);
        this.text = text;
        this.font = font;
        // A null offset becomes (0,0). Otherwise only the coordinates are copied into a new point,
        // so later changes to the caller's point do not move the text.
        this.anchorOffset = anchorOffset == null
                ? new Point2D.Double()
                : new Point2D.Double(anchorOffset.getX(), anchorOffset.getY());
        this.horizontalAlignment = hAlign;
        this.verticalAlignment = vAlign;
        view.getModelDrawArea3D().addOverlayPainter(this, true);
        // Without a color, backgroundColorChanged is called once directly to set the initial
        // color; the listener registration then keeps it current.
        if (awtColor == null) {
            Color bgColor = view.getBackgroundColor();
            boolean swapBW = view.isSwappingBW();
            backgroundColorChanged(view, bgColor, swapBW);
            view.addBackgroundColorListener(this);
        } else {
            this.color = awtColor;
        }
    }

    /**
     * Creates an instance.
     */
    public BillboardText(final View3D view,
                         final Point3D position,
                         final String text,
                         final Font font,
                         final Color color) {
        this(view, position, text, font, color, HALIGN_LEFT, VALIGN_BASELINE, null);
    }

    /**
     * Creates an instance.
     */
    public BillboardText(final View3D view,
                         final Point3D position,
                         final String text,
                         final Font font) {
        this(view, position, text, font, null);
    }

    // ========================================================
    /* (non-Javadoc)
     * @see OverlayPainter#paintOverlay(java.awt.Graphics, java.awt.Dimension)
     */
    public void paintOverlay(final Graphics graphics, final Dimension size) {
        final Transformation3D trafo = controller.getTransformation();
        // Only x and y of the transformed point are used for drawing; z is ignored.
        Point3D posTrafoed = trafo.mult(position);
        FontMetrics metrics = graphics.getFontMetrics(this.font);
        // The bounds are relative to the baseline origin, so getY() is usually negative (the
        // ascent above the baseline).
        Rectangle2D bounds = metrics.getStringBounds(this.text, graphics);
        double xOffset;
        double yOffset;

        if (this.horizontalAlignment == HALIGN_RIGHT) {
            // Example: bounds x=1 and width=50 give xOffset=-51, so the right edge of the text
            // ends at the anchor.
            xOffset = 0.0 - bounds.getWidth() - bounds.getX();
        } else if (this.horizontalAlignment == HALIGN_CENTER) {
            // Example: bounds x=0 and width=50 give xOffset=-25.
            xOffset = -0.5 * bounds.getWidth() - bounds.getX();
        } else {
            xOffset = 0.0;
        }
        if (this.verticalAlignment == VALIGN_TOP) {
            // Example: bounds y=-12 gives yOffset=12, which moves the top of the bounds down to
            // the anchor.
            yOffset = 0.0 - bounds.getY();
        } else if (this.verticalAlignment == VALIGN_MIDDLE) {
            // Example: bounds y=-12 and height=16 give yOffset=0.5*(4)=2.
            yOffset = +0.5 * (bounds.getY() + bounds.getHeight());
        } else if (this.verticalAlignment == VALIGN_BOTTOM) {
            // Example: bounds y=-12 and height=16 give yOffset=-4, so the bottom of the bounds
            // sits on the anchor.
            yOffset = 0.0 - bounds.getY() - bounds.getHeight();
        } else {
            // VALIGN_BASELINE and any other value leave the baseline at the anchor.
            yOffset = 0.0;
        }
        // The font and color are set on the passed graphics and are not restored afterwards.
        graphics.setFont(this.font);
        graphics.setColor(this.color);
        ((Graphics2D) graphics).drawString(this.text,
                                           (float) (this.anchorOffset.getX() + posTrafoed.x + xOffset),
                                           (float) (this.anchorOffset.getY() + posTrafoed.y + yOffset));
    }

    /**
     * A method from the interface {@link de.torrino.dxf.view.standard.BackgroundColorListener}
     * by which we are informed that the (awt) background color of a view
     * has changed.
     * The text color is set to black if the view swaps black and white, else to white.
     *
     * @param source        The view that changed its background color
     * @param newColor      The background color that this view uses now.
     * @param swappingBWnow Whether or not the view now swaps black and white.
     */
    public void backgroundColorChanged(final BasicViewWithBackground source, final Color newColor, final boolean swappingBWnow) {
        // The new background color itself is ignored; only the swap flag decides between black and
        // white.
        color = swappingBWnow ? Color.black : Color.white;
    }

    /**
     * The argument should be the same view given to the constructor, since the overlay and
     * listener were registered there.
     */
    public void removeFrom(final View3D view) {
        view.getModelDrawArea3D().removeOverlayPainter(this, true);
        view.removeBackgroundColorListener(this);
    }
}
