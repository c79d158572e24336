/*
 * Wraps one child shape with an affine transform and presents the transformed result as a
 * RichShape. Geometry queries go through a lazily built transformed copy of the child, which is
 * cleared when the child reports a change or when concatenate or preConcatenate alters the
 * transform. contains(Point2D) instead maps the point back into the child's space. Drawing applies
 * the transform to a copy of the Graphics2D and lets the child draw there, and collectTo pushes
 * the transform as a frame around the child.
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
 * A RichShape implementation that applies an affine transformation to a shape.
 */
public class TransformedRichShape extends AbstractBasicRichShape
{
    /**
     * May be null; draw, fill, drawStroked and contains(Point2D) then use the child untransformed.
     */
    private AffineTransform transformation;
    private AbstractBasicRichShape shape;
    /**
     * Lazy cache of the child in transformed coordinates; it is null until first needed and again
     * after every reset.
     */
    private GeneralShape transformedShape;

    public TransformedRichShape(AffineTransform transformation, Shape shape)
    {
        this.transformation = transformation;
        setShape(shape);
    }

    public RichShape getShape()
    {
        return shape;
    }

    public void setShape(Shape shape)
    {
        // Unsubscribes from the previous child so that its later changes no longer reset this
        // cache.
        if (this.shape != null)
        {
            this.shape.removeShapeChangeListener(this);
        }
        this.shape = RichShapeWrapper.getRichShape(shape);
        this.shape.addShapeChangeListener(this);
        shapeChanged();
    }

    private Shape getTransformedShape()
    {
        if (transformedShape == null)
        {
            transformedShape = GeometryTool.createTransformedShape(transformation, shape);
        }
        return transformedShape;
    }

    @Override
    public void shapeChanged(RichShape child)
    {
        transformedShape = null;
        super.shapeChanged(child);
    }

    public AffineTransform getTransformation()
    {
        // Returns a copy, so changing the result cannot alter the transform without the cache
        // being reset.
        return transformation != null ? new AffineTransform(transformation) : null;
    }

    @Override
    public boolean contains(double x, double y)
    {
        return contains(new Point2D.Double(x, y));
    }

    @Override
    public boolean contains(double x, double y, double w, double h)
    {
        return getTransformedShape().contains(x, y, w, h);
    }

    @Override
    public boolean intersects(double x, double y, double w, double h)
    {
        return getTransformedShape().intersects(x, y, w, h);
    }

    @Override
    public Rectangle getBounds()
    {
        return getTransformedShape().getBounds();
    }

    @Override
    public boolean contains(Point2D p)
    {
        // Starts as a copy of p so that a null transform leaves the point unchanged; for example,
        // with a translation by (10,0), the point (15,5) is mapped back to (5,5) and tested on the
        // child.
        Point2D dest = new Point2D.Double(p.getX(), p.getY());
        try
        {
            if (transformation != null) transformation.inverseTransform(p, dest);
            return shape.contains(dest.getX(), dest.getY());
        }
        catch (NoninvertibleTransformException e)
        {
            // A singular transform, such as a scale of zero, has no inverse, so no point is
            // reported inside.
            return false;
        }
    }

    @Override
    public Rectangle2D getBounds2D()
    {
        return getTransformedShape().getBounds2D();
    }

    @Override
    public boolean contains(Rectangle2D r)
    {
        return getTransformedShape().contains(r);
    }

    @Override
    public boolean intersects(Rectangle2D r)
    {
        return getTransformedShape().intersects(r);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at)
    {
        return getTransformedShape().getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return getTransformedShape().getPathIterator(at, flatness);
    }

    @Override
    protected void draw(Graphics2D g2)
    {
        if (transformation != null)
        {
            // Works on a copy so the added transform does not remain on the caller's Graphics2D;
            // dispose frees the copy afterwards.
            Graphics2D transformedGraphics = (Graphics2D) g2.create();
            transformedGraphics.transform(transformation);
            shape.drawStroked(transformedGraphics);
            transformedGraphics.dispose();
        }
        else
        {
            shape.drawStroked(g2);
        }
    }

    @Override
    protected void fill(Graphics2D g2)
    {
        if (transformation != null)
        {
            Graphics2D transformedGraphics = (Graphics2D) g2.create();
            transformedGraphics.transform(transformation);
            shape.drawFilled(transformedGraphics);
            transformedGraphics.dispose();
        }
        else
        {
            shape.drawFilled(g2);
        }
    }

    @Override
    public void drawStroked(Graphics2D g2)
    {
        if (transformation != null)
        {
            Graphics2D transformedGraphics = (Graphics2D) g2.create();
            transformedGraphics.transform(transformation);
            shape.drawStroked(transformedGraphics);
            transformedGraphics.dispose();
        }
        else
        {
            shape.drawStroked(g2);
        }
    }

    @Override
    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public RichShape createTransformedCopy(AffineTransform at)
    {
        // Builds at times the current transform, so at is applied after it: with a scale of 2 and
        // at = translate (10,0), (1,0) maps to (2,0) and then to (12,0). The same child, not a
        // copy of it, is passed to the new instance.
        AffineTransform complete = transformation == null ? new AffineTransform() : new AffineTransform(transformation);
        if ( at != null) complete.preConcatenate( at);
        return new TransformedRichShape(complete, shape);
    }

    @Override
    public void collectTo(RichShapeCollector collector)
    {
        // The frame carries this shape's transform, which may be null; popFrame in finally keeps
        // pushes and pops paired if the child throws.
        collector.pushFrame(this, transformation);
        try
        {
            shape.collectTo(collector);
        }
        finally
        {
            collector.popFrame();
        }
    }

    /**
     * Applies a transformation to the existing transformation.
     * <pre><symbol>B = B * A</symbol></pre>
     * This <symbol>B</symbol> denotes our current transformation:
     * <pre><symbol>B = B<sub>n</sub> * B<sub>n-1</sub> * ... * B<sub>0</sub></symbol></pre>
     * The added transformation gets added on the right, i. e.
     * <pre><symbol>B = B<sub>n</sub> * B<sub>n-1</sub> * ... * B<sub>0</sub> * A</symbol></pre>
     */
    public void concatenate(AffineTransform at)
    {
        // Cleared first so the next query rebuilds the transformed shape with the new transform.
        transformedShape = null;
        if (transformation == null)
        {
            // Copies at, so later changes the caller makes to that object do not leak in.
            transformation = new AffineTransform(at);
        }
        else
        {
            // A is applied to points before the existing transform: with B = translate (10,0) and
            // A = scale 2, the point (1,0) becomes (2,0) and then (12,0).
            transformation.concatenate(at);
        }
    }

    /**
     * Applies a transformation to the existing transformation.
     * <pre><symbol>B = A * B</symbol></pre>
     * This <symbol>B</symbol> denotes our current transformation:
     * <pre><symbol>B = B<sub>n</sub> * B<sub>n-1</sub> * ... * B<sub>0</sub></symbol></pre>
     * The added transformation gets added on the left, i. e.
     * <pre><symbol>B = A * B<sub>n</sub> * B<sub>n-1</sub> * ... * B<sub>0</sub></symbol></pre>
     */
    public void preConcatenate(AffineTransform at)
    {
        transformedShape = null;
        if (transformation == null)
        {
            transformation = new AffineTransform(at);
        }
        else
        {
            // Here the existing transform runs first: with the same B and A, (1,0) becomes (11,0)
            // and then (22,0).
            transformation.preConcatenate(at);
        }
    }

    @Override
    public void minimizeMemoryUsage()
    {
        if (transformedShape != null)
        {
            // Only a cache that already exists is compacted; none is built here.
            transformedShape.adjustSize();
        }
        shape.minimizeMemoryUsage();
    }
}
