/*
 * Holds three points for codes 11, 12 and 13 plus a list of VertexWidthData segments, filled group
 * by group through the static handleShort and handleDouble and written back by writeTo. A code-74
 * short opens a new segment, and every other group that is not a point coordinate goes to the
 * segment opened last. Change events from segments are forwarded to this object's own listeners.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.AbstractPoint3D;
import unnamed.CountingGroupWriter;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * Point and segment data of a polyline entity.
 */
public final class PolylineData
implements PropertyChangeListener {
    /** support for modification listening */
    private PropertyChangeSupport changeSupport;

    /** the point at position 1 (code 11) */
    final Point33 point1 = new Point33();
    /** the point at position 2 (code 12) */
    final Vector32 point2 = new Vector32();
    /** the point at position 3 (code 13) */
    final Vector32 point3 = new Vector32();

    /** additional segment data (optional) */
    final List segments;

    public PolylineData() {
        this.segments = new LinkedList();
    }

    public PolylineData(final PolylineData data) {
        this.point1.setFrom((AbstractPoint3D)data.point1);
        this.point2.setFrom((AbstractPoint3D)data.point2);
        this.point3.setFrom((AbstractPoint3D)data.point3);
        // Each segment goes through the VertexWidthData copy constructor, so the copy's width
        // lists are independent of the source's; listeners are not carried over.
        this.segments = new ArrayList(data.segments.size());
        for (Iterator it = data.segments.iterator(); it.hasNext(); ) this.segments.add(new VertexWidthData((VertexWidthData)it.next()));
    }

    public final Point3 getPoint1() {
        return this.point1;
    }

    public final Vector3 getPoint2() {
        return this.point2;
    }

    public final Vector3 getPoint3() {
        return this.point3;
    }

    public final List getSegments() {
        // Read-only view of the live list, so later parsing shows through it.
        return Collections.unmodifiableList(this.segments);
    }

    /**
     * Listens for any property changes that occur.
     *
     * @param evt the event
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        if (this.changeSupport != null) this.changeSupport.firePropertyChange(evt);
    }

    final void addPropertyChangeListener(final PropertyChangeListener listener) {
        // The support object is created on the first registration only, and only then does this
        // object subscribe to each existing segment; segments added afterwards are not subscribed
        // here.
        if (this.changeSupport == null) {
            this.changeSupport = new PropertyChangeSupport(this);
            for (Iterator i = this.segments.iterator(); i.hasNext(); ) {
                VertexWidthData elem = (VertexWidthData)i.next();
                elem.addPropertyChangeListener(this);
            }
        }
        this.changeSupport.addPropertyChangeListener(listener);
    }

    final void removePropertyChangeListener(final PropertyChangeListener listener) {
        if (this.changeSupport != null) this.changeSupport.removePropertyChangeListener(listener);
    }

    public final void writeTo(CountingGroupWriter writer) {
        writer.writePoint3(11, this.point1);
        writer.writePoint3(12, this.point2);
        writer.writePoint3(13, this.point3);
        for (Iterator it = this.segments.iterator(); it.hasNext(); ) ((VertexWidthData)it.next()).writeTo(writer);
    }

    /**
     * Handles a short group value. Code 74 starts a new segment; the value is passed on to the last segment.
     */
    static boolean handleShort(final PolylineData data, final short code, final short value) {
        // Example: groups 74=2, 41=0.5, 41=0.7, 75=1, 42=0.3 leave one new segment with start
        // widths [0.5, 0.7] and end widths [0.3]. Any other short needs a segment opened by an
        // earlier 74; with none, segments.get(-1) throws IndexOutOfBoundsException.
        switch (code) {
        case 74:
            data.segments.add(new VertexWidthData());
            break;
        default:
            break;
        }
        // For 74 the value also reaches the new segment, where it becomes the capacity of its
        // start-width list.
        return VertexWidthData.handleShort((VertexWidthData)data.segments.get(data.segments.size() - 1), code, value);
    }

    /**
     * Handles a double group value. Point coordinates are set here, everything else is passed on to the last segment.
     */
    static boolean handleDouble(final PolylineData data, final short code, final double value) {
        switch (code) {
        case 11:
        case 21:
        case 31:
            // DxfFileObject.typeForCode picks the coordinate from the code; returning true tells
            // the caller the group was consumed.
            data.point1.setCoordinate(DxfFileObject.typeForCode(code), value);
            return true;
        case 12:
        case 22:
        case 32:
            data.point2.setCoordinate(DxfFileObject.typeForCode(code), value);
            return true;
        case 13:
        case 23:
        case 33:
            data.point3.setCoordinate(DxfFileObject.typeForCode(code), value);
            return true;
        default:
            // Any other double, such as a 41 start width, goes to the newest segment, again
            // requiring an earlier code-74 group.
            return VertexWidthData.handleDouble((VertexWidthData)data.segments.get(data.segments.size() - 1), code, value);
        }
    }
}
