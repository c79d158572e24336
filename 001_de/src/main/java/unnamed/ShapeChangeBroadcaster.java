/*
 * Forwards each shape change to every listener in its list, in the order they were added. The
 * first listener comes from the constructor, and duplicates are kept, so a listener added twice is
 * called twice.
 */
package unnamed;

import de.torrino.dxf.model.java2d.rich.RichShape;
import de.torrino.dxf.model.java2d.rich.ShapeChangeListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A ShapeChangeListener that broadcasts to many listeners
 *
 */
public final class ShapeChangeBroadcaster
    implements ShapeChangeListener
{
    /**
     * The list is public and mutable, so callers can also edit it directly.
     */
    public List listeners;   // [] ShapeChangeListener

    public ShapeChangeBroadcaster(final ShapeChangeListener l)
    {
        listeners = new LinkedList();
        addListener(l);
    }

    public final void addListener(final ShapeChangeListener l)
    {
        listeners.add(l);
    }

    public final void shapeChanged(final RichShape shape)
    {
        for (Iterator lI = listeners.iterator(); lI.hasNext();)
        {
            final ShapeChangeListener l = (ShapeChangeListener)lI.next();
            l.shapeChanged(shape);
        }
    }
}
