/*
 * Stores one segment's start and end widths as lists of Double, read from 74/41 and 75/42 groups
 * by the static handlers and written back by writeTo as a count followed by the values.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CountingGroupWriter;

/**
 * Vertex width data
 */
public final class VertexWidthData {
    /** support for modification listening */
    private PropertyChangeSupport changeSupport;

    /**
     * handleShort replaces these lists, so a view from getStartWidths taken earlier keeps showing
     * the old list.
     */
    List startWidths;
    List endWidths;

    public VertexWidthData() {
        this.startWidths = new LinkedList();
        this.endWidths = new LinkedList();
    }

    public VertexWidthData(final VertexWidthData data) {
        // Double values are immutable, so the copied lists make the two objects independent;
        // listeners are not copied.
        this.startWidths = new ArrayList(data.startWidths);
        this.endWidths = new ArrayList(data.endWidths);
    }

    public final void writeTo(CountingGroupWriter writer) {
        // The counts come from list sizes, not from the values read for 74 and 75.
        writer.writeInt(74, this.startWidths.size());
        for (Iterator i = this.startWidths.iterator(); i.hasNext(); ) writer.writeDouble(41, ((Double)i.next()).doubleValue());
        writer.writeInt(75, this.endWidths.size());
        for (Iterator i = this.endWidths.iterator(); i.hasNext(); ) writer.writeDouble(42, ((Double)i.next()).doubleValue());
    }

    public final List getStartWidths() {
        return Collections.unmodifiableList(this.startWidths);
    }

    final void addPropertyChangeListener(final PropertyChangeListener listener) {
        if (this.changeSupport == null) this.changeSupport = new PropertyChangeSupport(this);
        this.changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Handles a short group value: codes 74 and 75 give the sizes of the two lists.
     */
    static boolean handleShort(final VertexWidthData data, final short code, final short value) {
        switch (code) {
        case 74:
            // The value only sets the new list's capacity, and widths added before are discarded;
            // a negative value makes ArrayList throw IllegalArgumentException.
            data.startWidths = new ArrayList(value);
            return true;
        case 75:
            data.endWidths = new ArrayList(value);
            return true;
        default:
            return false;
        }
    }

    /**
     * Handles a double group value: codes 41 and 42 add to the two lists.
     */
    static boolean handleDouble(final VertexWidthData data, final short code, final double value) {
        switch (code) {
        case 41:
            data.startWidths.add(Double.valueOf(value));
            return true;
        case 42:
            data.endWidths.add(Double.valueOf(value));
            return true;
        default:
            return false;
        }
    }
}
