/*
 * Base for renderers that push line segments through an entity's extrusion, reference axis,
 * orientation, elevation and thickness before handing them to the delegate. onLine copies each
 * segment into reusable start and end points. When active it applies getTransform; otherwise it
 * applies the current transform, tests visibility and applies the local transform. It then sets z
 * to zero. The setters for orientation, extrusion, elevation and thickness, and disable, call
 * updateDerived to recompute offset and referenceWidth. Scratch buffers belong to each instance
 * and are recreated by clone.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DocumentResolver;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.AffineTransform3;
import unnamed.ClipState;
import unnamed.ReadablePoint3D;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Point32;
import unnamed.Tuple3Base;
import unnamed.Vector3;

public abstract class SpatialEntity extends DecimatingRenderer {
    protected Point3 orientation = Point3.ZERO;

    private Vector3 extrusion = Vector3.UNIT_Z;

    private Vector3 referenceAxis = Vector3.UNIT_X;

    private double elevation = 0;

    protected double offset = 0;
    private double thickness = 1;
    protected boolean visible = true;
    protected boolean flipped = false;
    /**
     * Last factor of buildFullTransform; clone keeps a simplified version of it.
     */
    protected Transform2 postTransform;
    private double scaleFactor = 1;
    protected Rectangle2D bounds;
    protected double referenceWidth = 0;

    /**
     * Scratch points reused by onLine, so the caller's points are left as they are; each call
     * overwrites them.
     */
    protected Point33 startPoint = new Point33();
    protected Point33 endPoint = new Point33();

    /** Reusable buffer for transformed points. */
    private Point33 pointBuffer[] = new Point33[1024];
    /**
     * Path builder that SpatialOutline.applyTransform resets and refills on every call.
     */
    protected LinePath polygonBuilder = ClipState.create(0);
    /**
     * A start and end parameter pair of the kind clipParameter narrows.
     */
    protected ParamRange clipRange = new ParamRange();

    /**
     * Starts true, and disable sets it to false; nothing in this code sets it back.
     */
    private boolean enabled2 = true;

    /**
     * Check if the (transformed) start and end point of a line segment is
     * visible.
     */
    protected abstract boolean isVisibleSegment(Point33 p1, Point33 p2);

    /**
     * Creates the transform applied to the end points of visible line segments.
     */
    protected abstract Transform2 createLocalTransform();

    @Override
    protected final boolean onLine(Point33 s, Point33 e, java.awt.Color color, double weight) {
        startPoint.set((Tuple3Base) s);
        endPoint.set((Tuple3Base) e);

        // When active, only getTransform is applied and no visibility test is made.
        if (isActive()) {
            final Transform2 tr = getTransform();
            tr.transformInPlace(startPoint);
            tr.transformInPlace(endPoint);
        } else {
            Transform2 tr = getCurrentTransform();
            tr.transformInPlace(startPoint);
            tr.transformInPlace(endPoint);
            // An invisible segment returns false and never reaches the delegate.
            if (!isVisibleSegment(startPoint, endPoint)) {
                return false;
            }
            // The local transform comes after the current transform and is applied to visible
            // segments only.
            final Transform2 elevationTransform = createLocalTransform();
            elevationTransform.transformInPlace(startPoint);
            elevationTransform.transformInPlace(endPoint);
        }
        // The delegate always receives points whose z is zero.
        startPoint.z = endPoint.z = 0.0;
        delegate.addLine(startPoint, endPoint, color, weight);
        return true;
    }

    protected static List joinSegments(List segments, List stack) {
        // With no sort points, segments is returned as it is and neither list is changed.
        if (stack.isEmpty())
            return segments;
        // Copying stack lets the sort and the removals leave the caller's list untouched. segments
        // itself is changed, because each point list that gets used is removed from it.
        stack = new ArrayList(stack);
        final List done = new LinkedList();

        // Sorting uses SortedPoint's natural order, and the first entry starts the first chain.
        Collections.sort(stack);

        List currentSegment = new LinkedList();

        SortedPoint sp = (SortedPoint) stack.remove(0);

        while (!stack.isEmpty()) {
            segments.remove(sp.points); // remove used nodes from segment list
            currentSegment.add(sp.anchor);

            double minLength = Double.MAX_VALUE;
            int match = -1;
            SortedPoint best = null;

            // find the nearest point on the same point list with the opposite closed flag
            int i = 0;
            for (Iterator iterator = stack.iterator(); iterator.hasNext();) {
                SortedPoint cur = (SortedPoint) iterator.next();
                // A candidate must share sp's point list and carry the opposite closed flag. Its
                // distance is counted along the list in the direction sp walks.
                if (cur.points == sp.points && cur.closed ^ sp.closed) {
                    double total = sp.closed ? (double) cur.length - sp.length : sp.length - cur.length;
                    // Wraps negative distances around the list. With 10 points, sp closed at 8.5
                    // and cur at 2.3, the distance is -6.2 and becomes 3.8.
                    if (total < 0) total += (double) cur.points.size();
                    if (total < minLength) {
                        minLength = total;
                        match = i;
                        best = cur;
                    }
                }
                i++;
            }

            // If no partner is found on the same list, the method stops with an InternalError.
            if (best == null) {
                throw new InternalError(
                        "Algorithm failure!"
                );
            }
            int size = sp.points.size();

            if (sp.closed) {
                // Walks forward from the index after sp.length to the index at or before
                // best.length, wrapping at size. From 8.5 to 2.3 on 10 points, it adds indices 9,
                // 0 and 1, then 2 and best.anchor.
                int from = ((int) Math.ceil(sp.length)) % size;
                int to = (int) Math.floor(best.length);
                while (from != to) {
                    currentSegment.add(sp.points.get(from));
                    from = (from + 1) % size;
                }
                currentSegment.add(sp.points.get(to));
                currentSegment.add(best.anchor);
            } else {
                int from = (int) Math.floor(sp.length);
                int to = ((int) Math.ceil(best.length)) % size;
                // end is the index of sp.anchor, the last element. Each insert at this fixed index
                // lands before the one before it, so the backward walk ends up as best.anchor,
                // then the points from to up to from, then sp.anchor.
                int end = currentSegment.size() - 1;
                while (from != to) {
                    currentSegment.add(end, sp.points.get(from));
                    from = (from + size - 1) % size;
                }
                currentSegment.add(end, sp.points.get(to));
                currentSegment.add(end, best.anchor);
            }

            // Entries after index 0 form pairs (1,2), (3,4) and so on. The partner of the matched
            // entry becomes the next sp, while a match at index 0 closes the current chain.
            if ((match & 1) == 0) {
                if (match == 0) {
                    // finish chain
                    done.add(currentSegment);
                    currentSegment = new LinkedList();
                    // Removes best, which sits at index 0, before a new chain starts from the next
                    // entry.
                    stack.remove(0);
                    if (!stack.isEmpty()) {
                        sp = (SortedPoint) stack.remove(0);
                    }
                } else {
                    stack.remove(match);
                    // The higher index is removed first, so the partner at match-1 does not shift.
                    sp = (SortedPoint) stack.remove(match - 1);
                }
            } else {
                // Here the partner at match+1 is removed first, which leaves match in place for
                // the second removal.
                sp = (SortedPoint) stack.remove(match + 1);
                stack.remove(match);
            }
        }
        // Point lists that no sort point touched are appended unchanged after the joined chains.
        done.addAll(segments);
        return done;
    }

    //==[Construction]====================================================================================================

    protected SpatialEntity(Renderer delegate, Rectangle2D bounds, Transform2 postTransform) {
        super(delegate);
        // A zero width or height becomes 1.0, so a 0-by-5 rectangle is stored as 1-by-5 and
        // updateDerived gets a nonzero half width.
        this.bounds = new Rectangle2D.Double(
                bounds.getX(), bounds.getY(),
                bounds.getWidth() == 0.0 ? 1.0 : bounds.getWidth(),
                bounds.getHeight() == 0.0 ? 1.0 : bounds.getHeight());
        this.postTransform = postTransform;
    }

    /**
     * Constructs a spatial entity.
     *
     * @param bounds the real bounds of the entity.
     */
    public SpatialEntity(Rectangle2D bounds, Transform2 postTransform) {
        this(null, bounds, postTransform);
    }

    @Override
    public final Rectangle2D getArea() {
        // Returns a copy, so changes made by callers do not reach the stored bounds.
        return (Rectangle2D) bounds.clone();
    }

    protected void updateDerived() {
        // Keeps thickness above elevation. Elevation 2 with thickness 1 turns thickness into 3,
        // which gives an offset of -2/3.
        if (thickness <= elevation) {
            thickness = elevation + 1.0;
        }

        offset = -elevation / thickness;

        final double w;
        if (referenceWidth != 0.0) {
            w = referenceWidth;
        } else {
            w = 1.0;
            referenceWidth = 1.0;
        }

        final double w2 = 0.5 * bounds.getWidth();
        // Both branches leave referenceWidth equal to half the bounds width, up to rounding; width
        // 10 gives 5.
        referenceWidth *= w2 / w;
    }

    public final Transform2 getAxisTransform() {
        // The extrusion is negated before DxfEntity.transformFor builds the flip from it.
        final Vector3 vvec = extrusion.divide(-1.0);
        final Transform2 flip = DxfEntity.transformFor(vvec);

        final Vector3 xa = referenceAxis;
        // Rotates the XY plane so that the x axis follows referenceAxis; the default UNIT_X gives
        // the identity matrix.
        final AffineTransform3 axis = new AffineTransform3(
                xa.getX(), -xa.getY(), 0,
                xa.getY(), xa.getX(), 0,
                0, 0, 1);
        return axis.multiply(flip);
    }

    public final boolean isEnabled() {
        return enabled2;
    }

    public final void disable(boolean incomplete) {
        this.enabled2 = false;
        updateDerived();
    }

    public final ReadablePoint3D getOrientation() {
        return orientation;
    }

    public final void setOrientation(final ReadablePoint3D orientation) {
        this.orientation = new Point32(orientation);
        updateDerived();
    }

    public final void setExtrusion(final Vector3 extrusion) {
        // The new vector is stored normalized when it has any nonzero component. A zero vector
        // throws.
        if (extrusion.getX() != 0.0 || extrusion.getY() != 0.0 || extrusion.getZ() != 0.0) {
            this.extrusion = extrusion.normalize();
        } else if (extrusion.getZ() == 0.0) {
            throw new IllegalArgumentException(
                    "Zero length vector not allowed!"
            );
        }
        updateDerived();
    }

    public final double getElevation() {
        return elevation;
    }

    public final void setElevation(final double elevation) {
        this.elevation = elevation;
        updateDerived();
    }

    public final double getThickness() {
        return thickness;
    }

    public final void setThickness(double thickness) {
        this.thickness = thickness;
        updateDerived();
    }

    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Narrows the parameter range for one clipping boundary.
     * Returns false if the line lies completely outside.
     */
    protected static boolean clipParameter(final double denom, final double num, final ParamRange pr) {
        // A positive denom can only raise start. denom 2, num 1 and range 0..1 give t 0.5, so
        // start becomes 0.5; a t above end rejects the line.
        if (denom > 0.0) {
            final double t = num / denom;
            if (t > pr.end) {
                return false; // Line completely outside.
            } else if (t > pr.start) {
                pr.start = t;
            }
        } else if (denom < 0.0) {
            final double t = num / denom;
            if (t < pr.start) {
                return false; // Line completely outside.
            } else if (t < pr.end) {
                pr.end = t;
            }
        } else if (num > 0.0) {
            return false; // Line parallel and outside.
        }

        return true;
    }

    protected final Point33[] transformPoints(final Point33[] p, int len, final Transform2 a) {
        // The returned array is the shared buffer. Entries from len onward are leftovers, and the
        // next call overwrites the first len.
        ensureBufferCapacity(len);

        for (int i = len - 1; i >= 0; --i) {
            // Empty slots get a new point from transformPoint; filled slots are overwritten and
            // transformed in place.
            if (pointBuffer[i] == null) {
                pointBuffer[i] = a.transformPoint(p[i]);
            } else {
                pointBuffer[i].set((Tuple3Base) p[i]);
                a.transformInPlace(pointBuffer[i]);
            }
        }
        return pointBuffer;
    }

    /**
     * Fills the same shared buffer in the same way as transformPoints.
     */
    protected final Point33[] transformPointsBuffered(Point33[] p, int len, Transform2 a) {
        ensureBufferCapacity(len);

        for (int i = len - 1; i >= 0; --i) {
            if (pointBuffer[i] == null) {
                pointBuffer[i] = a.transformPoint(p[i]);
            } else {
                pointBuffer[i].set((Tuple3Base) p[i]);
                a.transformInPlace(pointBuffer[i]);
            }
        }
        return pointBuffer;
    }

    private void ensureBufferCapacity(int len) {
        // Grows to twice the request, for example 3000 slots for 1500 points, and copies the
        // existing points so they keep being reused.
        if (pointBuffer.length < len) {
            // the buffer is too small - allocate a larger buffer
            Point33[] resized = new Point33[2 * len];
            System.arraycopy(pointBuffer, 0, resized, 0, pointBuffer.length);
            pointBuffer = resized;
        }
    }

    public final Transform2 buildFullTransform() {
        // Multiplies, in this order, scaling by 1/thickness, the inverted axis transform, the
        // rotation for orientation and postTransform.
        return GeometryFactory.scaleOf(1.0 / thickness).multiply
                (getAxisTransform().inverse()).multiply(
                GeometryFactory.rotationZOf(orientation)).multiply(postTransform);
    }

    public final double getScaleFactor() {
        return scaleFactor;
    }

    public final void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public Object clone() {
        // A fresh buffer, fresh scratch points and a fresh path builder stop a clone from writing
        // into this instance's working state. orientation, extrusion and referenceAxis stay shared
        // by reference.
        SpatialEntity sp = (SpatialEntity) super.clone();
        sp.orientation = orientation;
        sp.extrusion = extrusion;
        sp.referenceAxis = referenceAxis;
        sp.postTransform = postTransform.simplify();
        sp.bounds = (Rectangle2D) bounds.clone();
        sp.startPoint = new Point33();
        sp.endPoint = new Point33();
        sp.pointBuffer = new Point33[1024];
        sp.polygonBuilder = ClipState.create(0);
        sp.clipRange = new ParamRange();
        return sp;
    }

    public abstract double computeLength();
}
