/*
 * Captures a shape's contours as loops of MlineSegment points tied to the owner's transform. Later
 * it rebuilds them as closed subpaths in the owner's shared polygonBuilder. The result is wrapped
 * in a Shape2 whose transform joins the given transform with the owner's current transform and the
 * source transform.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ClipState;
import unnamed.Contour;
import unnamed.LinePath;
import unnamed.MlineSegment;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.Point22;
import unnamed.PolylineSegment;
import unnamed.Shape2;

public abstract class SpatialOutline {
    private final Shape2 source;
    protected List loops;
    private SpatialEntity owner;

    protected SpatialOutline(SpatialEntity owner, Shape2 src) {
        // owner and source must be set before buildTransform is called below, since it reads both.
        this.owner = owner;
        this.source = src;
        final List<Contour> shape = ClipState.contoursOf(src.getShape());
        final Transform2 fullTrans = buildTransform();
        // With no contours, loops stays null and hasLoops reports false; applyTransform iterates
        // loops, so it needs hasLoops to be true.
        if (!shape.isEmpty()) {
            loops = new ArrayList<List<MlineSegment>>(shape.size());
            for (Contour contour : shape) {
                List<MlineSegment> loop = new ArrayList<MlineSegment>(contour.size());
                for (int j = 0; j < contour.size(); ++j) {
                    Point22 pt = new Point22(contour.getPoint(j));
                    loop.add(new MlineSegment(pt, fullTrans));
                }
                loops.add(loop);
            }
        }
    }

    private Transform2 buildTransform() {
        return owner.getCurrentTransform().multiply(
                source.getTransform());
    }

    public final Shape2 applyTransform(Transform2 tr) {
        // Resetting throws away whatever an earlier build left in the shared builder.
        owner.polygonBuilder.reset();
        owner.polygonBuilder.setFillRule(0);
        final LinePath pb = owner.polygonBuilder;
        for (List<MlineSegment> loop : (List<List<MlineSegment>>) loops) {
            boolean first = true;
            for (Iterator<MlineSegment> iterator = loop.iterator(); iterator.hasNext();) {
                PolylineSegment point = iterator.next();
                // The first point of each loop starts a subpath, and the remaining points extend
                // it.
                if (first) {
                    pb.moveTo((Point22) point.point);
                    first = false;
                }
                else {
                    pb.lineTo((Point22) point.point);
                }
            }
            pb.close();
        }
        // buildTransform is evaluated again here, so it uses the owner's transform at this call
        // rather than at construction.
        return new Shape2(owner.polygonBuilder, tr.concatenate(buildTransform()));
    }

    public final boolean hasLoops() {
        if (loops == null || loops.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
}
