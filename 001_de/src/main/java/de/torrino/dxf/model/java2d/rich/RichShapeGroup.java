/*
 * A rich shape made of child rich shapes kept in insertion order. Children added through addShape
 * or addAll are converted with RichShapeWrapper.getRichShape, and the group registers itself as
 * their change listener; each add or remove clears the cached 2D bounds and then calls
 * shapeChanged(this). Most geometric queries ask the children one by one and stop at the first
 * hit, while contains(Rectangle2D) and the path iterators use a combined path rebuilt from all
 * children on every call. Drawing, filling, collecting, transformed copying and memory trimming
 * recurse into the children.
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
 * A rich shape that is a group of child shapes.
 *
 * @see RichShape
 */
public class RichShapeGroup extends AbstractBasicRichShape
        implements ShapeGroup
{
    /**
     * The member shape list.
     */
    private ArrayList shapes = new ArrayList();

    /**
     * Cached bounds2D
     */
    private Rectangle2D cachedBounds = null;

    /**
     * CTor.
     */
    public RichShapeGroup()
    {
    }

    /**
     * Takes the base-class state from refShape and starts with an empty child list;
     * createTransformedCopy relies on this.
     */
    protected RichShapeGroup(AbstractBasicRichShape refShape)
    {
        super(refShape);
    }

    /**
     * CTor. that shares the members of the specified shapes.
     */
    public RichShapeGroup(Collection shape)
    {
        // Elements are stored as given: unlike addShape, they are not passed through getRichShape
        // and the group does not register as their listener, while later loops cast them to Shape
        // or RichShape.
        this.shapes.addAll(shape);
    }

    public void addAll(Collection shapes)
    {
        // Reserves room once for the whole batch before the loop adds children one by one.
        this.shapes.ensureCapacity(this.shapes.size() + shapes.size());
        for (Iterator i = shapes.iterator(); i.hasNext();)
        {
            Object shape = i.next();
            add(shape);
        }
        // clear up
        cachedBounds = null;

        // A single notification for the whole batch, sent after the cache is cleared.
        shapeChanged(this);
    }

    protected void add(Object shape)
    {
        // Plain shapes get a new wrapper, rich shapes are stored as the same object, so adding one
        // shape twice lists it twice.
        AbstractBasicRichShape newRichShape = RichShapeWrapper.getRichShape((Shape) shape);
        shapes.add(newRichShape);
        newRichShape.addShapeChangeListener(this);
    }

    protected boolean remove(Object shapeObj)
    {
        Shape oshape = (Shape) shapeObj;
        // For a plain shape a new wrapper is created here; ArrayList.remove then finds the stored
        // one through RichShapeWrapper.equals, which compares the wrapped shapes, and removes only
        // the first match.
        AbstractBasicRichShape richShape = RichShapeWrapper.getRichShape(oshape);
        boolean res = shapes.remove(richShape);
        richShape.addShapeChangeListener(null);
        return res;
    }

    /**
     * Adds the specified shape. This invalidates the state of this shape.
     */
    public void addShape(Object shape)
    {
        add(shape);
        // clear up
        cachedBounds = null;

        // The cache is cleared before notifying, so a listener that calls getBounds2D gets freshly
        // computed bounds.
        shapeChanged(this);
    }

    public boolean removeShape(Object shape)
    {
        boolean res = remove(shape);
        // clear up
        cachedBounds = null;

        // The cache is cleared and the notification sent even when nothing matched and res is
        // false.
        shapeChanged(this);

        return res;
    }


    public Iterator iterator()
    {
        return shapes.iterator();
    }

    public Collection getShapes()
    {
        // Read-only view backed by the live list, so later adds and removes show through it.
        return Collections.unmodifiableCollection(shapes);
    }

    /**
     * Gets a combined path for all shapes of this instance.
     */
    protected GeneralShape getCombinedPath()
    {
        // Rebuilt on every call rather than cached; each child is appended without joining it to
        // the previous one.
        GeneralShape result = GeometryTool.createGeneralShape();

        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape child = (Shape) iterator.next();
            result.append(child, false);
        }
        result.adjustSize();
        return result;
    }

    public boolean contains(double x, double y)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape child = (Shape) iterator.next();
            // A point inside any one child counts as inside the group.
            if (child.contains(x, y)) return true;
        }
        return false;
    }

    public boolean contains(double x, double y, double w, double h)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape child = (Shape)iterator.next();
            // True only when a single child alone contains the whole rectangle; one that spans two
            // adjacent children is reported as not contained here.
            if (child.contains(x, y, w, h)) return true;
        }
        return false;
    }

    public boolean intersects(double x, double y, double w, double h)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape child = (Shape) iterator.next();
            if (child.intersects(x, y, w, h)) return true;
        }
        return false;
    }

    public Rectangle getBounds()
    {
        // An empty group returns null rather than an empty rectangle.
        if (shapes.size() == 0)
        {
            return null;
        }
        // Starting from the first child's bounds avoids growing the result from the origin.
        // Children without bounds are skipped.
        Rectangle result = null;
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape child = (Shape) iterator.next();
            Rectangle b = child.getBounds();
            if (b == null) continue;
            // A copy is made so that growing the result never changes a child's own bounds object;
            // for example, (0,0,2,2) then (5,1,1,1) gives (0,0,6,2). If every child returns null,
            // the result stays null.
            if (result == null) result = new Rectangle(b);
            else result.add(b);
        }
        return result;
    }

    public boolean contains(Point2D p)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape child = (Shape) iterator.next();
            if (child.contains(p)) return true;
        }
        return false;
    }

    public Rectangle2D getBounds2D()
    {
        // The cached value lasts until the next add or remove.
        if (cachedBounds == null)
        {
            if (shapes.size() == 0)
            {
                return null;
            }
            Rectangle2D result = null;
            for (Iterator iterator = iterator(); iterator.hasNext();)
            {
                Shape child = (Shape) iterator.next();
                Rectangle2D b =  child.getBounds2D();
                // Children whose bounds GeometryTool.isValidBounds rejects are left out of the
                // union.
                if (GeometryTool.isValidBounds(b))
                {
                    if (result != null)
                    {
                        result.add(b);
                    }
                    else
                    {
                        // Copied into a new rectangle so that result.add below does not alter the
                        // child's bounds object.
                        result = new Rectangle2D.Double(
                                b.getX(),
                                b.getY(),
                                b.getWidth(),
                                b.getHeight());
                    }
                }
            }
            // When no child had valid bounds, null is stored, so the next call scans the children
            // again.
            cachedBounds = result;
        }
        return cachedBounds;
    }

    public boolean contains(Rectangle2D r)
    {
        // Unlike the per-child tests, this uses the combined path, so the rectangle may span
        // several children.
        return getCombinedPath().contains(r);
    }

    public boolean intersects(Rectangle2D r)
    {
        for (Iterator iterator = iterator(); iterator.hasNext();)
        {
            Shape child = (Shape) iterator.next();
            if (child.intersects(r)) return true;
        }
        return false;
    }

    public PathIterator getPathIterator(AffineTransform at)
    {
        // The combined path is rebuilt for each iterator request, so repeated iteration costs a
        // full rebuild each time.
        return getCombinedPath().getPathIterator(at);
    }

    public PathIterator getPathIterator(AffineTransform at, double flatness)
    {
        return getCombinedPath().getPathIterator(at, flatness);
    }

    @Override
    protected void draw(Graphics2D g)
    {
        // Children are stroked in list order, so later children paint over earlier ones.
        for (Iterator i = iterator(); i.hasNext();)
        {
            RichShape shape = (RichShape) i.next();
            shape.drawStroked(g);
        }
    }

    @Override
    protected void fill(Graphics2D g)
    {
        for (Iterator i = iterator(); i.hasNext();)
        {
            RichShape shape = (RichShape) i.next();
            shape.drawFilled(g);
        }
    }

    /**
     * @see de.torrino.dxf.model.java2d.rich.RichShape#isLeaf()
     */
    public boolean isLeaf()
    {
        return false;
    }

    /**
     * @see de.torrino.dxf.model.java2d.rich.RichShape#createTransformedCopy(java.awt.geom.AffineTransform)
     */
    public RichShape createTransformedCopy(AffineTransform transform)
    {
        // The copy takes base state from this group, then gets a transformed copy of each child
        // through addShape, which fires one change notification per child on the new group.
        RichShapeGroup res = new RichShapeGroup(this);
        for (Iterator it = iterator(); it.hasNext();)
        {
            RichShape shape = (RichShape) it.next();
            res.addShape(shape.createTransformedCopy(transform));
        }
        return res;
    }

    /**
     * @see RichShape#collectTo(RichShapeCollector)
     */
    public void collectTo(RichShapeCollector collector)
    {
        // A frame with no transformation marks the group boundary for the collector; the finally
        // block pops it even if a child throws, keeping pushes and pops balanced.
        collector.pushFrame(this, null);
        try
        {
            for (Iterator it = iterator(); it.hasNext();)
            {
                RichShape shape = (RichShape) it.next();
                shape.collectTo(collector);
            }
        }
        finally
        {
            collector.popFrame();
        }
    }

    /**
     * @see RichShape#minimizeMemoryUsage()
     */
    public void minimizeMemoryUsage()
    {
        // Drops the list's spare capacity, then lets each child compact itself.
        shapes.trimToSize();

        for (Iterator it = iterator(); it.hasNext();)
        {
            RichShape shape = (RichShape) it.next();
            shape.minimizeMemoryUsage();
        }
    }

}
