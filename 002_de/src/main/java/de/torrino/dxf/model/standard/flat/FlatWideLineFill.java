/*
 * Draws a wide polyline as filled bands. The builder supplies a centre outline and chains of
 * vertices that alternate between the two sides of the band. The constructor reorders each chain
 * into one polygon that runs forward along one side and back along the other, and stores it as a
 * ShapeChain. drawEntity fills these polygons in the resolved colour. drawEntityAt type 0 strokes
 * only the centre outline. hitTest feeds the polygon points through the transform and counts them.
 * updateView transforms every stored point in place.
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
import unnamed.Transform;

/**
 * A wide polyline drawn as filled areas.
 */
final class FlatWideLineFill extends Element {

    /**
     * Centre line of the polyline, used only by drawOutline.
     */
    private final Point22[] outline;
    /**
     * One polygon per vertex chain, already in the order needed for filling.
     */
    private final ShapeChain[] fills;
    private final boolean closed;

    public FlatWideLineFill(final PolylineBuilder builder) {
        this.outline = builder.getVertexArray();
        this.closed = builder.isClosed();
        final VertexChain[] vertexChains = builder.getChains();
        this.fills = new ShapeChain[vertexChains.length];
        for(int j = 0; j < vertexChains.length; j++) {
            final ShapeChain shape = new ShapeChain(vertexChains[j]);
            final boolean reversed = vertexChains[j].isReversed();
            final Point22[] pointsIn = shape.getPoints();
            // A reversed chain gets two extra slots for repeated points.
            final Point22[] points = new Point22[pointsIn.length + (reversed ? 2 : 0)];
            // Half the input count, which for an unreversed chain is where the two sides meet.
            final int middleIndex = pointsIn.length / 2;
            // even points run forward from the start, odd points run backward from the end
            for(int i = 0; i < pointsIn.length; i += 2) {
                points[i/2] = pointsIn[i];
                // Example: p0..p5, not reversed, become p0, p2, p4, p5, p3, p1, down one side and
                // back the other.
                points[points.length - 1 - i/2] = pointsIn[i + 1];
            }
            if(reversed) {
                // Example with p0..p5 reversed: middleIndex is 3 and the loop fills p0, p2, p4, _,
                // _, p5, p3, p1. These two lines put p0 and p1 in the gaps, giving p0, p2, p4, p0,
                // p1, p5, p3, p1.
                points[middleIndex + 0] = points[0];
                points[middleIndex + 1] = points[points.length - 1];
            }
            fills[j] = new ShapeChain(points, false, true);
        }
    }

    @Override
    public final void updateView(final Transform t) {
        for(final Point22 p : outline) {
            t.transform(p);
        }
        for(final ShapeChain fill : fills) {
            fill.transform(t);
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
        // Only a non-null outline reaches the fill path below.
        if (outline == null) {
            drawOutline(style, g, t, attr);
            return;
        }

        if (!super.resolveVisibility(style.getVisibilityMode(), style, attr.getLayer())) {
            return;
        }

        final Color2 entityColor = attr.resolveColor(style.getVisibilityMode(), this);
        final Color themeColor = style.resolveColor(entityColor, attr.resolveLayer(this));
        // The colour is resolved once and shared by all fills.
        for (int i = 0; i < fills.length; i++) {
            final Point22[] points = fills[i].getPoints();
            g.drawPolyline(points, points.length, t, themeColor, DrawMode.DRAW_FILLED);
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
        // Visibility is checked only when viewFrozen is set.
        if (viewFrozen && !resolveVisibility(style.getVisibilityMode(), style, layer)) {
            return 0;
        }
        // A closed polyline adds 2 to the count.
        int points = (closed ? 2 : 0);

        for(final ShapeChain fill : fills) {
            final Point22[] outer = fill.getPoints();
            for(int m = 0; m < outer.length; m++) {
                // The transform is applied to each point as it is added, with no separate branch
                // for a null transform.
                pathSink.add(t.transformed(outer[m]));
            }
            // Each fill counts one per polygon point. For example, a reversed chain of 6 input
            // points adds 8.
            points += outer.length;
        }

        return points;
    }
}
