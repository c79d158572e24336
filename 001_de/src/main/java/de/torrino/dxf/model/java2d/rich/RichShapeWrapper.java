/*
 * Adapts a plain java.awt.Shape to the rich-shape base class by passing every geometric query,
 * drawing and filling straight to the wrapped shape. getRichShape is the entry point used by the
 * creator, groups and transformed shapes: it returns rich shapes unchanged and wraps anything
 * else. Equality and hash codes follow the wrapped shape, which lets a fresh wrapper locate a
 * stored one in a list.
 */
package de.torrino.dxf.model.java2d.rich;

import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This class wraps an arbitrary {@link java.awt.Shape} in a rich one.
 *
 * @see RichShape
 */
public class RichShapeWrapper
        extends AbstractBasicRichShape
{
    /**
     * Never wraps a rich shape a second time; each call with a plain shape creates a new wrapper,
     * and null ends in the NullPointerException from setShape.
     */
    public static AbstractBasicRichShape getRichShape(Shape s)
    {
        if (s instanceof AbstractBasicRichShape)
        {
            return (AbstractBasicRichShape) s;
        }
        else
        {
            return new RichShapeWrapper(s);
        }
    }

    /**
     * The wrapped shape.
     */
    private Shape shape;

    /**
     * CTor.
     */
    private RichShapeWrapper(Shape shape)
    {
        // Going through setShape makes a null shape fail here with a NullPointerException.
        setShape(shape);
    }

    private RichShapeWrapper(AbstractBasicRichShape refShape)
    {
        // Takes base state from refShape and leaves shape null until setShape is called, as
        // createTransformedCopy does immediately.
        super(refShape);
    }

    public Shape getShape()
    {
        return shape;
    }

    public void setShape(Shape s)
    {
        if (s == null)
        {
            throw new NullPointerException("null is not allowed as Shape parameter");
        }

        shape = s;
        // Listeners are notified on every replacement, including the first assignment made by the
        // constructor.
        shapeChanged();
    }

    @Override
    protected void draw(Graphics2D g)
    {
        g.draw(shape);
    }

    @Override
    protected void fill(Graphics2D g)
    {
        g.fill(shape);
    }

    public boolean contains(double x, double y)
    {
        return shape.contains(x, y);
    }

    public boolean contains(double x, double y, double w, double h)
    {
        return shape.contains(x, y, w, h);
    }

    public boolean intersects(double x, double y, double w, double h)
    {
        return shape.intersects(x, y, w, h);
    }

    public Rectangle getBounds()
    {
        return shape.getBounds();
    }

    public boolean contains(Point2D p)
    {
        return shape.contains(p);
    }

    public Rectangle2D getBounds2D()
    {
        return shape.getBounds2D();
    }

    public boolean contains(Rectangle2D r)
    {
        return shape.contains(r);
    }

    public boolean intersects(Rectangle2D r)
    {
        return shape.intersects(r);
    }

    public PathIterator getPathIterator(AffineTransform at)
    {
        return shape.getPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return shape.getPathIterator(at, flatness);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (! (obj instanceof RichShapeWrapper))
        {
            return false;
        }
        RichShapeWrapper richShapeWrapper = (RichShapeWrapper)obj;
        // Two wrappers are equal exactly when their shapes are equal by the shape's own equals, so
        // equality is only as strict as that shape class makes it.
        return shape.equals(richShapeWrapper.shape);
    }

    @Override
    public int hashCode()
    {
        // Matches equals, so equal wrappers hash alike.
        return shape.hashCode();
    }

    public boolean isLeaf()
    {
        return true;
    }

    public RichShape createTransformedCopy(AffineTransform transform)
    {
        // The copy carries this wrapper's base state but holds geometry with the transform already
        // applied; this wrapper keeps its original shape.
        RichShapeWrapper res = new RichShapeWrapper(this);
        res.setShape(GeometryTool.createTransformedShape(transform, shape));
        return res;
    }

    /**
     * @see RichShape#collectTo(RichShapeCollector)
     */
    public void collectTo(RichShapeCollector collector)
    {
        collector.addShape(this);
    }

    /**
     * @see RichShape#minimizeMemoryUsage()
     */
    public void minimizeMemoryUsage()
    {
        // Only GeneralShape contents are compacted; any other shape type is left alone.
        if (shape instanceof GeneralShape)
        {
            ((GeneralShape)shape).adjustSize();
        }
    }
}
