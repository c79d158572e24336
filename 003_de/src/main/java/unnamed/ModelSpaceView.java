/*
 * Draws, paints, hit-tests and collects one StyleSet model through a DrawingSpace whose draw state
 * is cast to SpatialHandler for each operation. The drawing paths combine the caller's transform
 * with the optional stored context, or use the transform alone when the context is null. When
 * there is no drawing space, nothing is drawn, the bounds are Bounds.EMPTY and the line count is
 * zero.
 */
package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.standard.spatial.SpatialHandler;
import de.torrino.dxf.model.standard.spatial.DxfLayerGroup;
import de.torrino.dxf.model.standard.spatial.ReducedPainter;
import de.torrino.dxf.model.standard.spatial.StyleSet;
import de.torrino.dxf.model.standard.spatial.TextRenderer;
import de.torrino.dxf.model.standard.spatial.TextTransformingVisitor;
import de.torrino.dxf.model.standard.spatial.TransformedShapeRenderer;
import de.torrino.util.debug.Debug;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

/**
 * The shared references for displaying a vector model.
 */
public final class ModelSpaceView implements DrawingEntry {
    private final StyleSet model;
    private final Transform2 context;
    private final DrawingSpace view;

    public ModelSpaceView(StyleSet model, Transform2 context) {
        this.model=model;
        this.context=context;
        // Captured once, so the drawing methods keep this space even if the model's primary style
        // changes later; hitTest and collectAll read it again on each call.
        view=model.getPrimaryStyle();
        Debug.standard("modelSpaceView=%0", view);
    }

    /**
     * Renders with the model's current layer wrapped in LayerStyle, reporting progress to pl;
     * target receives the transformed geometry and text.
     */
    private void drawModel(StyleContext2 style,
                           TextRenderer target,
                           Transform t,
                           ProgressListener pl) {
        TextTransformingVisitor ttv=new TextTransformingVisitor(target,
                context!=null? new AffineTransform2(t).concatenate(context):
                        new AffineTransform2(t));
        if (view!=null) {
            ((SpatialHandler)view.getDrawState()).renderEntityWith(
                    style,
                    ttv,
                    new LayerStyle(model.getCurrentLayer()),
                    pl);
        }
    }

    @Override
    public final void drawEntryTo(StyleContext2 style,
                                  Painter target,
                                  Transform t,
                                  ProgressListener pl) {
        drawModel(style, new TransformedShapeRenderer(target), t, pl);
    }

    @Override
    public final int paintEntry(StyleContext2 style,
                                Graphics2D g,
                                Transform t,
                                boolean diff,
                                ProgressListener pl) {
        // The clip bounds of g limit what the painter draws. With diff, hint differences are
        // captured from g, otherwise no hints are applied; the result is the painter's drawn
        // count.
        ReducedPainter hintsTarget=new ReducedPainter(g, g.getClipBounds(),
                diff ? HintSwitch.captureDifferences(g) : HintApplier.NONE);
        drawModel(style, hintsTarget, t, pl);
        return hintsTarget.getDrawnCount();
    }

    /**
     * Package-private so ModelViewCallback builds the same transform for hit tests.
     */
    Transform2 createFilter(Transform t) {
        // Without a context, t alone is applied, as in drawModel.
        return context!=null?new AffineTransform2(t).concatenate(context):new AffineTransform2(t);
    }

    @Override
    public final int paintScaled(StyleContext2 style,
                                 Graphics2D g,
                                 Transform t,
                                 int reduceLevel,
                                 boolean forceZoom) {
        ReducedPainter hintsTarget=new ReducedPainter(g, g.getClipBounds(),
                HintApplier.NONE);
        // forceZoom moves the level into the painter's reduce factor (0 becomes 1) and renders at
        // level 0; for example level 3 with 50 drawn items returns 50*3=150.
        if (forceZoom) {
            hintsTarget.setReduceFactor(
                    reduceLevel==0?1:reduceLevel);
            reduceLevel=0;
        }
        TextTransformingVisitor ttv=new TextTransformingVisitor(
                hintsTarget, createFilter(t));
        if (view!=null) {
            ((SpatialHandler)view.getDrawState()).renderEntityAt(
                    style,
                    ttv,
                    new LayerStyle(model.getCurrentLayer()),
                    0, reduceLevel);
        }
        return
                hintsTarget.getDrawnCount()*hintsTarget.getReduceFactor();
    }

    @Override
    public final Bounds getDrawing() {
        return view!=null? view.getMinPoint(): Bounds.EMPTY;
    }

    @Override
    public final void addTo(CurveSink painter,
                            Transform t,
                            CanvasView pl) {
        if (view!=null) {
            ((SpatialHandler)view.getDrawState()).countVisible(pl, painter,
                    new AffineTransform3D(t).concatenate(context),
                    this.model.getCurrentLayer(),
                    true);
        }
    }

    @Override
    public final int getLineCount() {
        return view!=null? view.getIndex(): 0;
    }

    @Override
    public final boolean isVisible() {
        return false;
    }

    /**
     * Adds the model itself, unlike collectAll, which adds the entities found by the handler.
     */
    @Override
    public final void collectEntity(Collection target) {
        target.add(model);
    }

    @Override
    public final DxfLAYER[] getLayers() {
        return model.getLayers();
    }

    @Override
    public final LayerNode hitTest(Rectangle2D area,
                                   CanvasView zp,
                                   Transform t) {
        final DrawingSpace view;
        if ((view=this.model.getPrimaryStyle())!=null) {
            // Searches area with a callback that builds visitors from createFilter(t); a hit is
            // wrapped with the model's settings, and no hit or no drawing space gives null.
            DxfLayerGroup gfxFound=((SpatialHandler)view.getDrawState())
                    .findEntity(area, zp,
                            new ModelViewCallback(this, t),
                            model.getCurrentLayer());
            if (gfxFound!=null) {
                return new LayerNode(this.model.getSettings(), gfxFound);
            }
        }
        return null;
    }

    @Override
    public final void collectAll(Collection target) {
        final DrawingSpace view;
        // Collects with the stored context only, as no caller transform is involved.
        if ((view=this.model.getPrimaryStyle())!=null) {
            ((SpatialHandler)view.getDrawState()).collectEntities(context, target);
        }
    }

}
