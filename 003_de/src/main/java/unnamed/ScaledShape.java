package unnamed;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A {@link Shape} decorator to scale a master shape.
 * <p>
 * This class uses {@link #scaleX} and {@link #scaleY} to scale the master shape.
 * </p>
 */
public final class ScaledShape implements Shape {
    /** The master shape to scale the coordinates of. */
    private final Shape shape;
    
    /** The scale to adapt every x-coordinate of the master shape. */
    private final double scaleX;
    
    /** The scale to adapt every y-coordinate of the master shape. */
    private final double scaleY;
    
    /**
     * Creates a new ScaledShape adapting the values of a given master <code>shape</code>.
     * @param shape the shape to apply the scale to
     * @param xRatio the value to change the x-coordinates
     * @param yRatio the value to change the y-coordinates
     */
    public ScaledShape (Shape shape, double xRatio, double yRatio) {
        
        // The master shape is kept by reference, so later changes to it show through this view.
        this.shape = shape;
        this.scaleX = xRatio;
        this.scaleY = yRatio;

    }
    
    
    /**
     * A new transform is built on each call because callers modify it with preConcatenate.
     */
    private AffineTransform scaleTransform() { return AffineTransform.getScaleInstance (scaleX, scaleY); }
    
    
    /** @see Shape#getBounds() */
    public final Rectangle getBounds() { return getBounds2D().getBounds(); }
    
    /** {@inheritDoc}
     * @see Shape#getBounds2D()
     */
    public final Rectangle2D getBounds2D() {
        final Rectangle2D bounds = shape.getBounds2D(); 
        // Origin and size are both scaled; a negative scale gives a negative width or height. For
        // example, with scale 2 and 3, bounds (1, 1, 4, 5) become (2, 3, 8, 15).
        return new Rectangle2D.Double (
                scaleX * bounds.getX(), scaleY * bounds.getY(),
                scaleX * bounds.getWidth(), scaleY * bounds.getHeight());
        
    }

    /** {@inheritDoc}
     * @see Shape#contains(double, double)
     */
    public final boolean contains (double x, double y) { return shape.contains (x / scaleX, y / scaleY); }
    
    /** {@inheritDoc}
     * @see Shape#contains(Point2D)
     */
    public final boolean contains (Point2D p) { return contains (p.getX(), p.getY()); }
    
    /** {@inheritDoc}
     * @see Shape#intersects(double, double, double, double)
     */
    public final boolean intersects (double x, double y, double w, double h) {
        // Queries are mapped back into master coordinates by division; for example, with scaleX 2,
        // x 10 becomes 5. A zero scale yields infinite or NaN arguments rather than an exception.
        return shape.intersects (x / scaleX, y / scaleY, w / scaleX, h / scaleY);
    }

    /** {@inheritDoc}
     * @see Shape#intersects(java.awt.geom.Rectangle2D)
     */
    public final boolean intersects (Rectangle2D rect) {
        return intersects (rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /** {@inheritDoc}
     * @see Shape#contains(double, double, double, double)
     */
    public final boolean contains (double x, double y, double w, double h) {
        // The rectangle is mapped into master coordinates the same way as in intersects.
        return shape.contains (x / scaleX, y / scaleY, w / scaleX, h / scaleY);
    }

    /** {@inheritDoc}
     * @see Shape#contains(java.awt.geom.Rectangle2D)
     */
    public final boolean contains (Rectangle2D rect) {
        return contains (rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /** {@inheritDoc}
     * @see Shape#getPathIterator(java.awt.geom.AffineTransform) 
     */
    public final PathIterator getPathIterator (AffineTransform at) {
        final AffineTransform at2 = scaleTransform();
        // preConcatenate applies at after the scaling. For example, with scale 2 and at
        // translating by 5, x 1 becomes 2 and then 7.
        if (at != null) at2.preConcatenate (at);
        
        return shape.getPathIterator (at2);
    }
    
    /** {@inheritDoc}
     * @see Shape#getPathIterator(java.awt.geom.AffineTransform, double)
     */
    public final PathIterator getPathIterator (AffineTransform at, double flatness) {
        final AffineTransform at2 = scaleTransform();
        if (at != null) at2.preConcatenate (at);
        
        // The transform order is the same as in the unflattened variant; flatness is passed
        // through unchanged.
        return shape.getPathIterator (at2, flatness);
    }
}
