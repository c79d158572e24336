/*
 * Draws a wide polyline as its two boundary edges joined by cross lines. The builder supplies a
 * centre outline and chains of vertices that alternate between the two sides. The constructor
 * splits each chain into an outer and an inner ShapeChain with matching indices. drawEntity
 * strokes both edges and the rungs between them. drawEntityAt type 0 draws only the centre
 * outline. hitTest feeds the edge points to a sink and returns a segment count. updateView
 * transforms every stored point in place.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.ShapeChain;
import de.torrino.dxf.file.VertexChain;

import java.awt.Color;

import unnamed.ColorStyleBase;
import unnamed.DrawMode;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Transform;

/**
 * A wide polyline drawn by its two edges.
 */
final class FlatLine extends Element {

    /**
     * Centre line of the polyline, drawn only by drawOutline.
     */
    private final Point22[] outline;
    /**
     * Element j of outerEdges and innerEdges come from the same vertex chain and have the same
     * length, so index m pairs the two sides.
     */
    private final ShapeChain[] outerEdges;
    private final ShapeChain[] innerEdges;
    private final boolean closed;

    public FlatLine(final PolylineBuilder builder) {
        this.outline = builder.getVertexArray();
        final VertexChain[] vertexChains = builder.getChains();
        this.outerEdges = new ShapeChain[vertexChains.length];
        this.innerEdges = new ShapeChain[vertexChains.length];
        for(int j = 0; j < vertexChains.length; j++) {
            final Point33[] pointsIn = vertexChains[j].getPoints();
            // Integer halving: with an odd count, the last point is left out of both edges.
            final Point33[] outerPoints = new Point33[pointsIn.length / 2];
            final Point33[] innerPoints = new Point33[pointsIn.length / 2];
            // points alternate between the two edges
            for(int i = pointsIn.length / 2 - 1; i >= 0; i--) {
                // Example: points p0..p5 give outer p0, p2, p4 and inner p1, p3, p5.
                outerPoints[i] = pointsIn[2 * i];
                innerPoints[i] = pointsIn[2 * i + 1];
            }
            this.outerEdges[j] = new ShapeChain(outerPoints, false, vertexChains[j].isReversed());
            this.innerEdges[j] = new ShapeChain(innerPoints, false, vertexChains[j].isReversed());
        }
        this.closed = builder.isClosed();
    }

    @Override
    public final void updateView(final Transform t) {
        for(final Point22 p : outline) {
            t.transform(p);
        }
        for(final ShapeChain chain : outerEdges) {
            chain.transform(t);
        }
        for(final ShapeChain chain : innerEdges) {
            chain.transform(t);
        }
    }

    private void drawOutline(
            final ColorStyleBase style, final Painter g, final Transform t,
            final EntityAttributes attr)
    {
        if (!resolveVisibility(style.getVisibilityMode(), style, attr.getLayer())) {
            return;
        }
        final Color2 entityColor = attr.resolveColor(style.getVisibilityMode(), this);
        final DxfLAYER layer = attr.resolveLayer(this);
        g.drawPolyline(outline, outline.length, t, style.resolveColor(entityColor, layer),
                closed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
    }

    @Override
    public final void drawEntity(
            final ColorStyleBase style, final Painter g, final Transform t,
            final EntityAttributes attr)
    {
        if (outline == null) {
            drawOutline(style, g, t, attr);
            return;
        }

        // The visibility test is also repeated inside drawOutline for that path.
        if (!super.resolveVisibility(style.getVisibilityMode(), style, attr.getLayer())) {
            return;
        }

        final Color2 entityColor = attr.resolveColor(style.getVisibilityMode(), this);
        final Color themeColor = style.resolveColor(entityColor, attr.resolveLayer(this));
        // The colour is resolved once and used for both edges and every rung of all chains.
        for (int i = 0; i < outerEdges.length; i++) {
            final Point22[] outer = outerEdges[i].getPoints();
            final Point22[] inner = innerEdges[i].getPoints();
            // The closed flag comes from the outer chain and is used for the inner one as well.
            final boolean closed = outerEdges[i].isClosed();
            g.drawPolyline(outer, outer.length, t, themeColor, closed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
            g.drawPolyline(inner, inner.length, t, themeColor, closed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
            // Rungs join the matching points on the two sides, closing the band at each vertex.
            for(int j = outer.length - 1; j >= 0; j--) {
                g.drawLine(outer[j], inner[j], t, themeColor);
            }
        }
    }

    @Override
    public final void drawEntityAt(
            final ColorStyleBase style,
            final Painter g,
            final Transform t, final EntityAttributes attr,
            final int type, final int index)
    {
        // Any type other than 0 draws nothing.
        switch (type) {
            case 0:
                drawOutline(style, g, t, attr);
                break;
            default:
        }
    }

    @Override
    public final int hitTest(
            final ColorStyleBase style,
            final CurveSink pathSink,
            final Transform t, final DxfLAYER layer, final boolean viewFrozen)
    {
        // Visibility is checked only when viewFrozen is set; otherwise every element reports its
        // points.
        if (viewFrozen && !resolveVisibility(style.getVisibilityMode(), style, layer)) {
            return 0;
        }
        // A closed polyline adds 2 to the count.
        int points = (closed ? 2 : 0);

        // A null transform feeds the stored points as they are.
        if(t == null) {
            for(int k = 0; k < outerEdges.length; k++) {
                final Point22[] outer = outerEdges[k].getPoints();
                final Point22[] inner = innerEdges[k].getPoints();
                for(int m = 0; m < outer.length; m++) {
                    pathSink.add(outer[m]);
                    pathSink.add(inner[m]);
                }
                // Each chain of n points per side counts n-1 outer segments, n-1 inner segments
                // and n rungs. For example, n = 4 gives 3 + 3 + 4 = 10.
                points += 3 * outer.length - 2;
            }
        } else {
            for(int k = 0; k < outerEdges.length; k++) {
                final Point22[] outer = outerEdges[k].getPoints();
                final Point22[] inner = innerEdges[k].getPoints();
                for(int m = 0; m < outer.length; m++) {
                    pathSink.add(t.transformed(outer[m]));
                    pathSink.add(t.transformed(inner[m]));
                }
                points += 3 * outer.length - 2;
            }
        }

        return points;
    }
}
