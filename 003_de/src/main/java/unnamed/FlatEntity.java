package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.flat.FlatDrawing;
import de.torrino.dxf.model.standard.flat.FlatHit;
import de.torrino.dxf.model.standard.flat.FlatModel;
import de.torrino.dxf.model.standard.flat.FlatPainter;
import de.torrino.dxf.model.standard.flat.GraphicsFlatPainter;
import de.torrino.dxf.model.standard.flat.PainterFlatAdapter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * Wraps one flat drawing. Bounds and line count are computed once, here, with the identity
 * transform.
 */
final class FlatEntity implements DrawingEntry {

    private final FlatDrawing entity;
    private final CurveSink drawing;
    private final int lineCount;

    public FlatEntity(FlatDrawing entity, ComponentView style) {
        this.entity = entity;
        drawing = new BoundingBox();
        FlatModel fm = entity.getFlatModel();
        // A missing flat model gives 0 lines and empty bounds.
        lineCount = fm != null ? fm.accumulate(style, drawing, Transform.IDENTITY, entity.getLayerFilter(), true) : 0;
    }

    @Override
    public final int paintEntry(StyleContext pbds, Graphics2D g2, Transform t, boolean antialiasing, ProgressListener progll) {
        GraphicsFlatPainter g = new GraphicsFlatPainter(g2, g2.getClipBounds(), antialiasing);
        drawWith(pbds, g, t, progll);
        return g.getDrawnCount();
    }

    @Override
    public final void drawEntryTo(StyleContext pbds, Painter painter, Transform t, ProgressListener progll) {
        drawWith(pbds, new PainterFlatAdapter(painter), t, progll);
    }

    private void drawWith(StyleContext pbds, FlatPainter painter, Transform t, ProgressListener progll) {
        FlatModel fm = entity.getFlatModel();
        if (fm != null) fm.draw(pbds, painter, t, new LayerStyle(entity.getLayerFilter()), progll);
    }

    @Override
    public final int paintScaled(StyleContext pbds, Graphics2D g2, Transform t, int reduceFactor, boolean dynamicallyReduced) {
        GraphicsFlatPainter g = new GraphicsFlatPainter(g2, g2.getClipBounds(), false);
        if (dynamicallyReduced) {
            // In dynamic mode the factor moves into the painter, with 0 treated as 1, and the
            // scaled draw gets 0.
            g.setReduceFactor(reduceFactor == 0 ? 1 : reduceFactor);
            reduceFactor = 0;
        }
        FlatModel fm = entity.getFlatModel();
        if (fm != null)
            fm.drawScaled(pbds, g, t, new LayerStyle(entity.getLayerFilter()), 0, reduceFactor);
        // Scales the drawn count up by the painter's reduce factor. For example, 1000 drawn at
        // factor 3 reports 3000.
        return g.getDrawnCount() * g.getReduceFactor();
    }

    @Override
    public final Bounds getDrawing() {
        return drawing;
    }

    @Override
    public final void addTo(CurveSink target, Transform t, CanvasView ctx) {
        FlatModel fm = entity.getFlatModel();
        if (fm != null)
            fm.accumulate(ctx, target, t, entity.getLayerFilter(), true);
    }

    @Override
    public final int getLineCount() {
        return lineCount;
    }

    @Override
    public final boolean isVisible() {
        // Always true, so collectEntityRefs always includes this entity.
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
        FlatModel fm = entity.getFlatModel();
        if (fm != null) {
            FlatHit model = fm.hitTest(hitArea, style, t, entity.getLayerFilter());
            // Null when nothing is hit; otherwise a node for the source holding the single hit.
            return (model != null ? new LayerNode(entity.getSource(), CollectionUtils.listOf(new EntityNode[]{model})) : null);
        } else return null;
    }

    @Override
    public final void collectAll(Collection resultList) {
        FlatModel fm = entity.getFlatModel();
        if (fm != null) fm.collectLayers(Transform.IDENTITY, resultList);
    }
}
