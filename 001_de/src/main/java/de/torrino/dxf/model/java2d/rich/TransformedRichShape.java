/*
 * Presents a rich shape under an affine transformation without altering the shape itself. The
 * inner shape is kept as given, and its transformed outline is built on demand into a cached
 * GeneralShape that serves area, bounds and path queries; point containment instead maps the point
 * back through the inverse transform and asks the inner shape. The instance listens to its inner
 * shape and drops the cache on its change events and on concatenate or preConcatenate. Drawing and
 * filling apply the transformation to a copy of the Graphics2D rather than using the cached
 * outline.
 */
package de.torrino.dxf.model.java2d.rich;

import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This class wraps an arbitrary {@link java.awt.Shape} in a rich one and applies
 * a transformation to it.
 *
 * @see RichShape
 */
public class TransformedRichShape
        extends AbstractBasicRichShape
{

    /**
     * The transformation to apply.
     */
    private AffineTransform transformation;

    /**
     * The wrapped shape.
     */
    private AbstractBasicRichShape wrappedShape;

    /**
     * The transformation applied to {@link #wrappedShape}.
     */
    private GeneralShape transformedShape;

    /**
     * CTor. Only the reference to the specified shape will be saved.
     */
    public TransformedRichShape(AffineTransform tr, Shape s)
    {
        // The reference is kept as passed, so concatenate and preConcatenate change the caller's
        // AffineTransform object as well.
        this.transformation = tr;
        setShape(s);
    }

    public RichShape getShape()
    {
        return wrappedShape;
    }

    public void setShape(Shape s)
    {
        // Unregistering from the previous inner shape stops its later changes from clearing this
        // cache.
        if (wrappedShape != null)
        {
            // remove listeners
            wrappedShape.removeShapeChangeListener(this);
        }

        // add listeners
        wrappedShape = RichShapeWrapper.getRichShape(s);
        wrappedShape.addShapeChangeListener(this);

        shapeChanged();
    }

    private Shape getTransformedShape()
    {
        // Built on first need and reused until shapeChanged(RichShape), concatenate or
        // preConcatenate clears it.
        if (transformedShape == null)
        {
            transformedShape = GeometryTool.createTransformedShape(transformation, wrappedShape);
        }
        return transformedShape;
    }

    @Override
    public void shapeChanged(RichShape shape)
    {
        // The cache is cleared before the event is passed on, so listeners that query bounds see
        // the new outline.
        transformedShape = null;
        super.shapeChanged(shape);
    }

    public AffineTransform getTransformation()
    {
        if (transformation != null)
        {
            // A copy is returned so callers cannot change the stored transform through the result.
            return new AffineTransform(transformation);
        }
        else
        {
            return null;
        }
    }

    public boolean contains(double x, double y)
    {
        // Routed to the point version, which uses the inverse transform instead of the cached
        // outline.
        return contains(new Point2D.Double(x, y));
    }

    public boolean contains(double x, double y, double w, double h)
    {
        return getTransformedShape().contains(x, y, w, h);
    }

    public boolean intersects(double x, double y, double w, double h)
    {
        return getTransformedShape().intersects(x, y, w, h);
    }

    public Rectangle getBounds()
    {
        return getTransformedShape().getBounds();
    }

    public boolean contains(Point2D p)
    {
        // Starts as a copy of p, so with no transformation the original coordinates are tested
        // unchanged.
        Point2D newP = new Point2D.Double(p.getX(), p.getY());
        try
        {
            if (transformation != null)
            {
                // For a translation by (10,0), the point (12,3) maps back to (2,3) and is then
                // tested against the inner shape.
                transformation.inverseTransform(p, newP);
            }
            return wrappedShape.contains(newP.getX(), newP.getY());
        }
        catch (NoninvertibleTransformException e)
        {
            // A singular transform, such as a scale of 0, has no inverse, so the point is reported
            // as outside.
            return false;
        }
    }

    public Rectangle2D getBounds2D()
    {
        return getTransformedShape().getBounds2D();
    }

    public boolean contains(Rectangle2D r)
    {
        return getTransformedShape().contains(r);
    }

    public boolean intersects(Rectangle2D r)
    {
        return getTransformedShape().intersects(r);
    }

    public PathIterator getPathIterator(AffineTransform at)
    {
        return getTransformedShape().getPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return getTransformedShape().getPathIterator(at,flatness);
    }

    @Override
    protected void draw(Graphics2D g)
    {
        if (transformation != null)
        {
            // A graphics copy keeps the added transform from leaking into later drawing on g; the
            // copy is disposed once the inner shape is drawn.
            Graphics2D myG = (Graphics2D) g.create();
            myG.transform(transformation);
            wrappedShape.drawStroked(myG);
            myG.dispose();
        }
        else
        {
            wrappedShape.drawStroked(g);
        }
    }

    @Override
    protected void fill(Graphics2D g)
    {
        if (transformation != null)
        {
            Graphics2D myG = (Graphics2D) g.create();
            myG.transform(transformation);
            wrappedShape.drawFilled(myG);
            myG.dispose();
        }
        else
        {
            wrappedShape.drawFilled(g);
        }
    }

    /**
     * @see RichShape#isLeaf()
     */
    public boolean isLeaf()
    {
        return false;
    }

    /**
     * @see RichShape#createTransformedCopy(java.awt.geom.AffineTransform)
     */
    public RichShape createTransformedCopy(AffineTransform transform)
    {
        // With no own transform, this starts from identity. preConcatenate applies transform after
        // the existing one: with own translation (5,0) and a scale of 2, point (1,0) goes to (6,0)
        // and then to (12,0).
        AffineTransform trans = transformation == null
            ? new AffineTransform()
            : new AffineTransform(transformation);
        if (transform != null)
        {
            trans.preConcatenate(transform);
        }
        // The new shape shares the same inner shape rather than a copy and registers as one more
        // listener on it.
        return new TransformedRichShape(trans, wrappedShape);
    }

    /**
     * @see RichShape#collectTo(RichShapeCollector)
     */
    public void collectTo(RichShapeCollector collector)
    {
        // Pushes this transformation, possibly null, as a frame around the inner shape; the
        // finally block keeps pushes and pops balanced.
        collector.pushFrame(this, transformation);
        try
        {
            wrappedShape.collectTo(collector);
        }
        finally
        {
            collector.popFrame();
        }
    }

    /**
     * Concatenates this instances transformation with the specified
     * transformation.
     */
    public void concatenate(AffineTransform tr)
    {
        // The cache is dropped first so the next query recomputes the outline under the new
        // transform.
        transformedShape = null;
        if (transformation == null)
        {
            // With no transform yet, a copy of tr becomes the transform, so later in-place updates
            // leave tr alone.
            transformation = new AffineTransform(tr);
            return;
        }
        // After concatenation a point passes through tr first, then through the existing
        // transform.
        transformation.concatenate(tr);
    }

    /**
     * Pre-concatenates this instances transformation with the specified
     * transformation.
     */
    public void preConcatenate(AffineTransform tr)
    {
        transformedShape = null;
        if (transformation == null)
        {
            transformation = new AffineTransform(tr);
            return;
        }
        // After pre-concatenation a point passes through the existing transform first, then
        // through tr.
        transformation.preConcatenate(tr);
    }

    /**
     * @see RichShape#minimizeMemoryUsage()
     */
    public void minimizeMemoryUsage()
    {
        // Only an outline that was already built is compacted; none is created here.
        if (transformedShape != null)
        {
            transformedShape.adjustSize();
        }
        wrappedShape.minimizeMemoryUsage();
    }
}
