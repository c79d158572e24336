/*
 * Fans one shapeChanged call out to a list of listeners in the order they were added, so a single
 * listener slot can hold several; reduce collapses the list back to null, to the sole listener, or
 * to this distributor.
 */
package de.torrino.dxf.model.java2d.rich;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A helper class that distributes shape change events to all listeners.
 */
class ShapeChangeDistributor implements ShapeChangeListener
{
    /**
     * LinkedList allows duplicates, so a listener added twice is called twice, and remove drops
     * only its first occurrence.
     */
    private List listeners;

    public ShapeChangeDistributor(ShapeChangeListener listener)
    {
        listeners = new LinkedList();
        add(listener);
    }

    public void add(ShapeChangeListener listener)
    {
        listeners.add(listener);
    }

    public boolean remove(ShapeChangeListener listener)
    {
        return listeners.remove(listener);
    }

    @Override
    public void shapeChanged(RichShape shape)
    {
        for (Iterator iterator = listeners.iterator();
             iterator.hasNext();)
        {
            ShapeChangeListener listener = (ShapeChangeListener) iterator.next();
            listener.shapeChanged(shape);
        }
    }

    public ShapeChangeListener reduce()
    {
        switch (listeners.size())
        {
            case 0: return null;
            case 1: return (ShapeChangeListener) listeners.get(0);
            default: return this;
        }
    }
}
