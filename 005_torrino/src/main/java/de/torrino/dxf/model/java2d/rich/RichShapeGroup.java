/*
 * Groups child shapes into one composite RichShape. Each added shape is wrapped via
 * RichShapeWrapper, stored in insertion order, and given this group as its change listener. Hit
 * tests loop over the children and stop at the first match, while contains(Rectangle2D) and the
 * path iterators build a fresh combined path on each call. getBounds2D caches its union in a field
 * that addShape, removeShape and addAll clear before they notify through shapeChanged(this).
 * Drawing, copying, collecting and memory trimming recurse into the children in list order.
 */
package de.torrino.dxf.model.java2d.rich;

import de.torrino.dxf.model.java2d.ShapeGroup;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

/**
 * A RichShape implementation that groups other shapes.
 */
public class RichShapeGroup extends AbstractBasicRichShape implements ShapeGroup
{
    /**
     * Holds the wrapped children rather than the shapes passed in, so iterator and getShapes
     * expose the wrappers; list order is also the draw and collect order.
     */
    private ArrayList shapeList = new ArrayList();
    /**
     * Cache for getBounds2D; null means not yet computed. It also stays null for an empty group or
     * one whose children have no valid bounds, so those cases recompute on every call.
     */
    private Rectangle2D bounds = null;

    public RichShapeGroup()
    {
    }

    protected RichShapeGroup(AbstractBasicRichShape parent)
    {
        super(parent);
    }

    /**
     * Adds through add directly, so no change notification is fired while the group is being
     * built.
     */
    public RichShapeGroup(Collection shapes)
    {
        for (Iterator iterator = shapes.iterator(); iterator.hasNext();)
        {
            add(iterator.next());
        }
    }

    public void addAll(Collection shapes)
    {
        shapeList.ensureCapacity(shapeList.size() + shapes.size());
        for (Iterator iterator = shapes.iterator(); iterator.hasNext();)
        {
            add(iterator.next());
        }
        // The cache reset and the notification happen once after the whole batch rather than once
        // per added shape.
        bounds = null;
        shapeChanged(this);
    }

    protected void add(Object shape)
    {
        // The cast means an element that is not a Shape throws ClassCastException; in addAll or
        // the constructor, earlier elements stay added.
        AbstractBasicRichShape richShape = RichShapeWrapper.getRichShape((Shape) shape);
        shapeList.add(richShape);
        richShape.addShapeChangeListener(this);
    }

    protected boolean remove(Object shape)
    {
        AbstractBasicRichShape richShape = RichShapeWrapper.getRichShape((Shape) shape);
        // ArrayList.remove uses equals, so the entry is found only when getRichShape yields an
        // object equal to the one stored at add time, and only the first match is removed.
        boolean ret = shapeList.remove(richShape);
        richShape.addShapeChangeListener(null);
        return ret;
    }

    @Override
    public void addShape(Object shape)
    {
        add(shape);
        bounds = null;
        shapeChanged(this);
    }

    public boolean removeShape(Object shape)
    {
        boolean ret = remove(shape);
        bounds = null;
        shapeChanged(this);
        return ret;
    }

    public Iterator iterator()
    {
        return shapeList.iterator();
    }

    public Collection getShapes()
    {
        return Collections.unmodifiableCollection(shapeList);
    }

    protected GeneralShape getCombinedPath()
    {
        GeneralShape path = GeometryTool.createGeneralShape();
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape shape = (Shape) iterator.next();
            // Passing false keeps each child's subpaths separate instead of joining them with a
            // line to the previous end point.
            path.append(shape, false);
        }
        path.adjustSize();
        return path;
    }

    @Override
    public boolean contains(double x, double y)
    {
        // True as soon as any one child contains the point; an empty group contains nothing.
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape shape = (Shape) iterator.next();
            if (shape.contains(x, y)) return true;
        }
        return false;
    }

    @Override
    public boolean contains(double x, double y, double w, double h)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape shape = (Shape) iterator.next();
            // The rectangle must lie wholly inside a single child, so one spanning two adjacent
            // children yields false here, whereas contains(Rectangle2D) tests the combined path
            // instead.
            if (shape.contains(x, y, w, h)) return true;
        }
        return false;
    }

    @Override
    public boolean intersects(double x, double y, double w, double h)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape shape = (Shape) iterator.next();
            if (shape.intersects(x, y, w, h)) return true;
        }
        return false;
    }

    @Override
    public Rectangle getBounds()
    {
        // Not cached, unlike getBounds2D; returns null for an empty group, and also when every
        // child returns null bounds.
        if (shapeList.size() == 0) return null;
        // Starts from a copy of the first child's bounds so the union doesn't include the origin.
        // Children without bounds are skipped.
        Rectangle bounds = null;
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Rectangle shapeBounds = ((Shape) iterator.next()).getBounds();
            if (shapeBounds == null) continue;
            if (bounds == null) bounds = new Rectangle(shapeBounds);
            else bounds.add(shapeBounds);
        }
        return bounds;
    }

    @Override
    public boolean contains(Point2D p)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape shape = (Shape) iterator.next();
            if (shape.contains(p)) return true;
        }
        return false;
    }

    @Override
    public Rectangle2D getBounds2D()
    {
        if (bounds == null)
        {
            if (shapeList.size() == 0) return null;
            Rectangle2D collectedBounds = null;
            for (Iterator iterator = iterator(); iterator.hasNext();)
            {
                Shape shape = (Shape) iterator.next();
                Rectangle2D shapeBounds = shape.getBounds2D();
                // Children whose bounds fail the validity check do not widen the result.
                if (GeometryTool.isValidBounds(shapeBounds))
                {
                    if (collectedBounds != null)
                    {
                        collectedBounds.add(shapeBounds);
                    }
                    else
                    {
                        // Copies the first valid rectangle so that later add calls extend this
                        // copy and not the child's own bounds object; for example, (0,0,2,2) then
                        // (5,1,1,1) grows it to (0,0,6,2).
                        collectedBounds = new Rectangle2D.Double(shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight());
                    }
                }
            }
            bounds = collectedBounds;
        }
        return bounds;
    }

    @Override
    public boolean contains(Rectangle2D r)
    {
        return getCombinedPath().contains(r);
    }

    @Override
    public boolean intersects(Rectangle2D r)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape shape = (Shape) iterator.next();
            if (shape.intersects(r)) return true;
        }
        return false;
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at)
    {
        return getCombinedPath().getPathIterator(at);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return getCombinedPath().getPathIterator(at, flatness);
    }

    @Override
    protected void draw(Graphics2D g2)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            RichShape shape = (RichShape) iterator.next();
            // Children are stroked in list order, so later ones paint over earlier ones.
            shape.drawStroked(g2);
        }
    }

    @Override
    protected void fill(Graphics2D g2)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            RichShape shape = (RichShape) iterator.next();
            shape.drawFilled(g2);
        }
    }

    @Override
    public void drawStroked(Graphics2D g2)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            RichShape shape = (RichShape) iterator.next();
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
        // Passes this to the parent-taking constructor; each transformed child copy then goes
        // through addShape, which clears the cache and notifies once per child.
        RichShapeGroup copy = new RichShapeGroup(this);
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            RichShape shape = (RichShape) iterator.next();
            copy.addShape(shape.createTransformedCopy(at));
        }
        return copy;
    }

    @Override
    public void collectTo(RichShapeCollector collector)
    {
        // A group adds no transform of its own, hence null; popFrame in finally keeps the
        // collector's frames paired even if a child throws.
        collector.pushFrame(this, null);
        try
        {
            for (Iterator iterator = iterator(); iterator.hasNext();)
            {
                RichShape shape = (RichShape) iterator.next();
                shape.collectTo(collector);
            }
        }
        finally
        {
            collector.popFrame();
        }
    }

    @Override
    public void minimizeMemoryUsage()
    {
        // Trims this list before recursing, so each nested group trims its own list as well.
        shapeList.trimToSize();
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            RichShape shape = (RichShape) iterator.next();
            shape.minimizeMemoryUsage();
        }
    }
}
