package de.torrino.dxf.model.standard.spatial;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ClipState;
import unnamed.Contour;
import unnamed.HatchShapeBuilder;
import unnamed.MlineSegment;
import unnamed.Matrix4;
import unnamed.MutablePoint;
import unnamed.Point22;
import unnamed.PolylineSegment;
import unnamed.ShapeData;

public abstract class SpatialOutline {
    private final ShapeData source;
    protected List loops;
    private SpatialEntity owner;

    protected SpatialOutline(SpatialEntity owner, ShapeData src) {
        this.owner = owner;
        this.source = src;
        // loops stays null when the path has no contours. hasLoops accounts for that.
        final List<Contour> shape = ClipState.contoursOf(src.getPath());
        final Matrix4 fullTrans = buildTransform();
        if (!shape.isEmpty()) {
            loops = new ArrayList<List<MlineSegment>>(shape.size());
            for (Contour contour : shape) {
                List<MlineSegment> loop = new ArrayList<MlineSegment>(contour.size());
                for (int j = 0; j < contour.size(); ++j) {
                    MutablePoint pt = new MutablePoint(contour.getPoint(j));
                    loop.add(new MlineSegment(pt, fullTrans));
                }
                loops.add(loop);
            }
        }
    }

    private Matrix4 buildTransform() {
        return owner.getCurrentTransform().multiply(
                source.getTransform());
    }

    /**
     * Builds the outline in the owner's shared polygonBuilder after resetting it, so the next call
     * on the same owner resets that builder again.
     */
    public final ShapeData applyTransform(Matrix4 tr) {
        owner.polygonBuilder.reset();
        owner.polygonBuilder.setFillRule(0);
        final HatchShapeBuilder pb = owner.polygonBuilder;
        for (List<MlineSegment> loop : (List<List<MlineSegment>>) loops) {
            boolean first = true;
            for (Iterator<MlineSegment> iterator = loop.iterator(); iterator.hasNext();) {
                PolylineSegment point = iterator.next();
                // The first point of each loop starts a subpath, later points add lines, and every
                // loop is closed.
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
        // The owner's transform is read again here, so the result reflects its current state
        // rather than the state at construction.
        return new ShapeData(owner.polygonBuilder, tr.multiply(buildTransform()));
    }

    public final boolean hasLoops() {
        if (loops == null || loops.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
}
