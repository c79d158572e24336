/*
 * Adapts one FlatDrawable to DrawingEntry. At construction it emits the flat model's points under
 * the identity transform into a bounding box and keeps the count that emitPoints returns as its
 * line count. Painting, export, point emission, hit testing and collection all fetch the flat
 * model again on each call and do nothing, or return null or 0, when it is null. Every path
 * restricts drawing and queries to the entity's current layer, and the two painting paths share
 * drawWith.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.flat.FlatDrawable;
import de.torrino.dxf.model.standard.flat.NestedLayerGroup;
import de.torrino.dxf.model.standard.flat.FlatVisitable;
import de.torrino.dxf.model.standard.flat.FlatPainter;
import de.torrino.dxf.model.standard.flat.ReducingRenderer;
import de.torrino.dxf.model.standard.flat.TransformedDrawer;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

final class FlatEntity implements DrawingEntry {

    private final FlatDrawable entity;
    private final CurveSink drawing;
    private final int lineCount;

    public FlatEntity(FlatDrawable entity, ComponentView style) {
        this.entity = entity;
        drawing = new BoundingBox();
        FlatVisitable fm = entity.getFlatModel();
        // With no flat model the box stays empty and the line count is 0.
        lineCount = fm != null ? fm.emitPoints(style, drawing, Transform.IDENTITY, entity.getCurrentLayer(), true) : 0;
    }

    @Override
    public final int paintEntry(StyleContext2 pbds, Graphics2D g2, Transform t, boolean antialiasing, ProgressListener progll) {
        // The renderer is bounded by the current clip rectangle; its drawn count becomes the value
        // AbstractDrawingView adds to drawnCount.
        ReducingRenderer g = new ReducingRenderer(g2, g2.getClipBounds(), antialiasing);
        drawWith(pbds, g, t, progll);
        return g.getDrawnCount();
    }

    @Override
    public final void drawEntryTo(StyleContext2 pbds, Painter painter, Transform t, ProgressListener progll) {
        // Export reuses the same drawing code by wrapping the painter in TransformedDrawer.
        drawWith(pbds, new TransformedDrawer(painter), t, progll);
    }

    private void drawWith(StyleContext2 pbds, FlatPainter painter, Transform t, ProgressListener progll) {
        FlatVisitable fm = entity.getFlatModel();
        if (fm != null) fm.draw(pbds, painter, t, new LayerStyle(entity.getCurrentLayer()), progll);
    }

    @Override
    public final int paintScaled(StyleContext2 pbds, Graphics2D g2, Transform t, int reduceFactor, boolean dynamicallyReduced) {
        ReducingRenderer g = new ReducingRenderer(g2, g2.getClipBounds(), false);
        // In dynamic mode the factor goes to the renderer, with 0 turned into 1, and drawRange
        // receives 0. In static mode the renderer keeps its own factor and drawRange receives the
        // factor as its last argument.
        if (dynamicallyReduced) {
            g.setReduceFactor(reduceFactor == 0 ? 1 : reduceFactor);
            reduceFactor = 0;
        }
        FlatVisitable fm = entity.getFlatModel();
        if (fm != null)
            fm.drawRange(pbds, g, t, new LayerStyle(entity.getCurrentLayer()), 0, reduceFactor);
        // The drawn count is scaled back up by the renderer's factor; 500 drawn lines at factor 3
        // report 1500.
        return g.getDrawnCount() * g.getReduceFactor();
    }

    @Override
    public final Bounds getDrawing() {
        return drawing;
    }

    @Override
    public final void addTo(CurveSink target, Transform t, CanvasView ctx) {
        FlatVisitable fm = entity.getFlatModel();
        if (fm != null)
            fm.emitPoints(ctx, target, t, entity.getCurrentLayer(), true);
    }

    @Override
    public final int getLineCount() {
        return lineCount;
    }

    @Override
    public final boolean isVisible() {
        // Always true, so collectEntityRefs includes every FlatEntity.
        return true;
    }

    @Override
    public final void collectEntity(Collection tmp) {
        tmp.add(entity);
    }

    @Override
    public final DxfLAYER[] getLayers() {
        return entity.getLayers();
    }

    @Override
    public final LayerNode hitTest(final Rectangle2D hitArea, CanvasView style, Transform t) {
        FlatVisitable fm = entity.getFlatModel();
        if (fm != null) {
            NestedLayerGroup model = fm.query(hitArea, style, t, entity.getCurrentLayer());
            // A query hit is wrapped with the entity's settings into a single-element LayerNode;
            // no hit gives null.
            return (model != null ? new LayerNode(entity.getSettings(), CollectionUtils.listOf(new EntityNode[]{model})) : null);
        } else return null;
    }

    @Override
    public final void collectAll(Collection resultList) {
        FlatVisitable fm = entity.getFlatModel();
        // Entities are collected with the identity transform, which means in model coordinates.
        if (fm != null) fm.collect(Transform.IDENTITY, resultList);
    }
}
