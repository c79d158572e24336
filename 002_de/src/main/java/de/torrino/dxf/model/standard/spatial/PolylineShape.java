/*
 * Holds a polyline as its own copies of the builder's vertices and, when the builder was built,
 * its vertex chains, and renders them through a StateStack. applyTransform moves both in place.
 * render draws either the single outline or each chain as an open polyline, after the same layer
 * filter and the same color and lineweight resolution. buildNode makes a group that holds the
 * shape, a shifted copy of it, and two-point connectors from each point to its shifted position.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.dxf.file.DocumentResolver;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.VertexChain;

import java.awt.Color;
import java.util.Collection;

import unnamed.ColorStyleBase;
import unnamed.ReadablePoint3D;
import unnamed.DrawMode;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Vector3;

/**
 * Spatial representation of a polyline, optionally made up of several vertex chains.
 */
final class PolylineShape extends SpatialBase {
    private final Point33[] points;
    private final VertexChain[] loops;
    private final boolean closed;

    /**
     * Vertices are replaced by new Point33 objects, so the in-place changes in applyTransform act
     * on this shape's objects and not on the builder's.
     */
    public PolylineShape(PolylineBuilder builder) {
        final Collection pc = builder.getVertices();
        points = (Point33[]) pc.toArray(new Point33[pc.size()]);
        // Walks from the end and replaces each entry with a new Point33 built from it.
        for (int i = points.length - 1; i >= 0; --i) {
            points[i] = new Point33(points[i]);
        }
        // An unbuilt builder leaves loops null; render and buildNode then use only the vertex
        // list, and applyTransform skips the chains.
        loops = builder.isBuilt() ? builder.getChains() : null;
        closed = builder.isClosed();
    }

    @Override
    public final void applyTransform(Transform2 tr) {
        for (final Point33 p : points) {
            tr.transformInPlace(p);
        }
        if (loops != null) {
            for (final VertexChain v : loops) {
                // Chain points are moved through the chain itself, in addition to the vertex list
                // above.
                v.forEachPoint(tr);
            }
        }
    }

    @Override
    public final SpatialNode buildNode(double sz, Vector3 vec) {
        final Vector3 v = vec.divide(sz);
        final EntityGroup pt = new EntityGroup();
        // The second group carries the same shape translated by v, which is vec divided by sz.
        final EntityGroup pt2 = new EntityGroup(GeometryFactory.translationOf((ReadablePoint3D) v), 1);

        pt.setResolver(this);
        pt.setSource(this);
        pt.add(this);

        pt2.setSource(this);
        pt2.add(this);

        pt.add(pt2);
        // Connectors start at the chain points when chains exist and at the vertex list otherwise,
        // with one two-point segment per point ending at that point moved by v.
        if (loops != null) {
            for (final VertexChain loop : loops) {
                for (final Point33 p : loop.getPoints()) {
                    final Polyline seg = new Polyline(2);
                    seg.addPoint(p);
                    seg.addPoint(p.translate(v));
                    seg.setSource(PolylineShape.this);
                    pt.add(seg);
                }
            }
        } else {
            for (final Point33 p : points) {
                final Polyline seg = new Polyline(2);
                seg.addPoint(p);
                seg.addPoint(p.translate(v));
                seg.setSource(PolylineShape.this);
                pt.add(seg);
            }
        }
        return pt;
    }

    private void renderOutline(ColorStyleBase g, StateStack stack, EntityAttributes a) {
        if (!passesFilter(g.getVisibilityMode(), g, a.getLayer())) return;

        Color2 prevColor = a.resolveColor(g.getVisibilityMode(), this);
        DxfLAYER layer = a.resolveLayer(this);
        short weight = a.resolveLineweight(this);
        Color newcol = g.resolveColor(prevColor, layer);
        double size = g.getScaled(weight);
        // All vertices go out as one polyline, which is closed only when the builder reported the
        // polyline as closed.
        stack.addPolyline(points, points.length, newcol, size, closed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
    }

    @Override
    public final void render(ColorStyleBase g, StateStack stack, EntityAttributes a) {
        // Without chains, the whole vertex list is drawn as one outline by renderOutline.
        if (loops == null) {
            renderOutline(g, stack, a);
            return;
        }

        if (!passesFilter(g.getVisibilityMode(), g, a.getLayer())) return;

        Color2 prevColor = a.resolveColor(g.getVisibilityMode(), this);
        DxfLAYER layer = a.resolveLayer(this);
        Color newcol = g.resolveColor(prevColor, layer);
        short weight = a.resolveLineweight(this);
        double size = g.getScaled(weight);
        // Every chain is drawn open with the same color and width. The local points array shadows
        // the field, so each chain's own points are drawn.
        for (final VertexChain loop : loops) {
            final Point33[] points = loop.getPoints();
            stack.addPolyline(points, points.length, newcol, size, DrawMode.DRAW_OPEN);
        }
    }

    @Override
    public final void renderFirst(ColorStyleBase g, StateStack stack, EntityAttributes a, int state, int lod) {
        // Only state 0 draws anything; every other state is skipped.
        if (state == 0) {
            renderOutline(g, stack, a);
        }
    }

    @Override
    public final boolean isRenderable(ColorStyleBase g, DxfLAYER layer) {
        if (!passesFilter(g.getVisibilityMode(), g, layer)) return false;
        if (points.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int emitPoints(ColorStyleBase g, CurveSink dxf, Transform2 tr, DxfLAYER layer, boolean clip) {
        // With clip false the layer filter is skipped and every point is emitted.
        if (clip) {
            if (!passesFilter(g.getVisibilityMode(), g, layer)) return 0;
        }
        for (final Point33 point : points) {
            dxf.addPoint(tr.transformPoint(point));
        }
        // Returns the segment count. With 4 points this is 4 when closed and 3 when open, and 0 or
        // 1 points return that same number.
        if (points.length > 1) {
            return points.length - (closed ? 0 : 1);
        } else {
            return points.length;
        }
    }

    @Override
    public final SpatialNode resolve(Transform2 tr, DxfLAYER layer, LineTypeDefinition2 style, SpatialCache cache) {
        // An empty polyline resolves to null instead of a node.
        if (points.length == 0) {
            return null;
        } else {
            return super.resolve(tr, layer, style, cache);
        }
    }

    @Override
    protected final boolean usesClipping() {
        return true;
    }
}
