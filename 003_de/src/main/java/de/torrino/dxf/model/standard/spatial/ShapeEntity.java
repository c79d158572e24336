/*
 * Wraps a single Shape2 geometry as a leaf spatial entity. Rendering draws it with the resolved
 * colour and line weight; counting feeds its transformed curve into a sink and returns its point
 * count. Transforms are applied to the geometry itself instead of being stored. withScale replaces
 * the shape with a factory container holding the shape, a translated copy, and one two-point child
 * per flattened vertex linking each point to its translated counterpart.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.Bounds;
import de.torrino.dxf.file.Color2;
import unnamed.MarkState;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.CurveSink;
import unnamed.Areas;
import unnamed.GeometryFactory;
import unnamed.LayerStyle;
import unnamed.LinePath;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector3;

public final class ShapeEntity extends AbstractSpatialEntity {
    private Shape2 geometry;

    public ShapeEntity(Shape shape, boolean echte0) {
        // The AWT shape is converted through Areas.newPath, and echte0 is passed to Shape2
        // unchanged.
        this.geometry = new Shape2(Areas.newPath(shape), echte0);
    }

    public ShapeEntity(Shape2 geometry) {
        this.geometry = geometry;
    }

    @Override
    public final void setTransform(Transform2 transform) {
        // No separate transform is kept; each call replaces the geometry with a transformed one.
        this.geometry = this.geometry.transformed(transform);
    }

    @Override
    public final SpatialHandler withScale(double scale, Vector3 translation, SpatialEntityFactory factory) {
        if (scale == 0) return this;

        Rectangle2D r2d = this.geometry.getShape().getBounds2D();
        // The bounding diagonal both rejects zero-size shapes and sets the flattening tolerance at
        // one hundredth of it. For 30 by 40 bounds that is 50 and 0.5.
        double diagonal = Math.sqrt(r2d.getWidth()*r2d.getWidth() + r2d.getHeight()*r2d.getHeight());
        if (diagonal <= 0) {
            return this;
        }

        // The container receives this entity, then a copy shifted by translation divided by scale;
        // (10,0,0) with scale 2 shifts by (5,0,0).
        ChildHolder retVal = factory.createPolyline(Transform2.IDENTITY, 2);

        Transform2 t = GeometryFactory.translation3Of(translation.divide(scale));
        Shape2 translatedGeometry = this.geometry.transformed(t);
        SpatialHandler copy = factory.createDrawable(translatedGeometry);
        copy.copyFrom(this);
        retVal.addChild(this);
        retVal.addChild(copy);

        // connect each flattened point with its translated counterpart
        double[] pos = new double[6];
        Transform2 tu = this.geometry.getTransform();
        Transform2 tv = translatedGeometry.getTransform();
        Point33 p3 = new Point33();
        PathIterator path = this.geometry.getShape().getPathIterator(null, diagonal/100);

        while (!path.isDone()) {
            // A flattening path iterator yields only move, line and close segments, so only close
            // segments fall to the default. Each point is mapped once by the original geometry's
            // transform and once by the translated one.
            switch (path.currentSegment(pos)) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    {
                        VertexContainer pl = factory.createCircle(2);
                        pl.copyFrom(this);
                        p3.setXYZ(pos[0], pos[1], 0);
                        tu.transformInPlace(p3);
                        pl.containsVertex(p3);
                        p3.setXYZ(pos[0], pos[1], 0);
                        tv.transformInPlace(p3);
                        pl.containsVertex(p3);
                        retVal.addChild(pl);
                    }
                    break;
                default:
                    break;
            }
            path.next();
        }

        return retVal;
    }

    @Override
    public final void renderEntity(StyleContext2 context, TransformingVisitor visitor, LayerStyle style) {
        drawShape(context, visitor, style);
    }

    private void drawShape(StyleContext2 context, TransformingVisitor visitor, LayerStyle style) {
        MarkState filter = context.getFilter();

        // Nothing is drawn when the context filter hides the entity for the style's layer.
        if (!resolveVisibility(filter, context, style.getLayer()).isVisible()) return;

        DxfLAYER layer = style.resolveLayer(this);
        Color2 colorIndex = style.resolveColor(filter, this);
        Color c = context.getColorFor(colorIndex, layer);
        // Colour comes from the resolved colour index and layer; width comes from the resolved
        // line weight converted by the context.
        double width = context.computeLength(style.resolveLineWeight(this));
        visitor.drawShape(this.geometry, c, width);
    }

    @Override
    public final void renderEntityWithStyle(StyleContext2 context, TransformingVisitor visitor, LayerStyle style, DrawContext drawContext) {
        Object uData = getUserData();
        drawShape(context, visitor, style);
    }

    @Override
    public final boolean isVisibleEntity(StyleContext2 context, DxfLAYER layer) {
        MarkState filter = context.getFilter();

        // A visible entity still counts as invisible when its curve is empty.
        if (!resolveVisibility(filter, context, layer).isVisible()) return false;

        Bounds geo = this.geometry.getCurve();
        return !geo.isEmpty();
    }

    @Override
    public final int countVisible(StyleContext2 context, CurveSink accu, Transform2 transform, DxfLAYER layer, boolean lastOlayer) {
        // The visibility filter applies only when lastOlayer is set; otherwise the shape is always
        // counted.
        if (lastOlayer) {
            MarkState filter = context.getFilter();
            if (!resolveVisibility(filter, context, layer).isVisible()) return 0;
        }
        accu.addCurve(geometry.transformed(transform).getCurve());
        // The count comes from the untransformed shape, which must be a LinePath for this cast to
        // succeed.
        return ((LinePath) geometry.getShape()).getPointCount();
    }

    /**
     * Holds no cached clip state, so there is nothing to reset or pass on.
     */
    @Override
    public final void setEnabled(boolean turnOn) {
    }


    @Override
    public final SpatialHandler withTransform(Transform2 transform, DxfLAYER layer, LineTypeDefinition2 lineType, SpatialCache monitor) {
        // empty shapes are dropped
        boolean isEmpty = ((LinePath) this.geometry.getShape()).isEmpty();
        // A null result makes a parent EntityGroup drop this shape from its replacement list.
        return isEmpty ? null : super.withTransform(transform, layer, lineType, monitor);
    }

    @Override
    protected final boolean isClippingEnabled() {
        return true;
    }


}
