/*
 * Draws the highlight overlay for the owner's current pick result on top of a model view. A nested
 * layer group is drawn through a reducing renderer clipped to the viewport, using the viewer's
 * transform. A DXF layer group is drawn only when the view is a ModelCanvas, through a chain of
 * painters under a 3D transform built from that canvas's transform. Both cases use the shared
 * selection color, and outside print mode they also use the shared highlight stroke with
 * antialiasing. Any other node type draws nothing.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.model.standard.flat.NestedLayerGroup;
import de.torrino.dxf.model.standard.flat.ReducingRenderer;
import de.torrino.dxf.model.standard.spatial.DxfLayerGroup;
import de.torrino.dxf.model.standard.spatial.ForwardingPainter;
import de.torrino.dxf.model.standard.spatial.ReducedPainter;
import de.torrino.dxf.model.standard.spatial.TextTransformingVisitor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import unnamed.AffineTransform3D;
import unnamed.ComponentView;
import unnamed.EntityNode;
import unnamed.FallbackImageOptions;
import unnamed.HintSwitch;
import unnamed.LayerOverlay;
import unnamed.ModelCanvas;

final class FlatModelPainter implements LayerOverlay {
    /**
     * The view being overlaid; it supplies the viewer transform for the nested layer group case.
     */
    private final ComponentView model;
    private CombinedView2 owner;

    private FlatModelPainter(CombinedView2 combinedWorkspace, ComponentView modelViewHost) {
        super();
        this.owner = combinedWorkspace;
        this.model = modelViewHost;
    }

    @Override
    public final void paintOverlay(Graphics graphics, Dimension viewPort, boolean printMode) {
        final EntityNode selectedModel;
        // Nothing is drawn while no pick result is selected.
        if ((selectedModel = this.owner.getSelectedPickResult()) != null) {
            // Works on a copy of the graphics so the stroke and hint changes do not leak into
            // later painting; the copy is disposed at the end.
            Graphics2D g2d = (Graphics2D) graphics.create();
            if (selectedModel instanceof NestedLayerGroup) {
                final NestedLayerGroup m;
                m = (NestedLayerGroup) selectedModel;
                // Print output keeps the default stroke and leaves antialiasing unset.
                if (!printMode) {
                    // Stroke Quality
                    g2d.setStroke(CombinedView2.highlightStroke);
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                }
                m.drawLayers(new FallbackImageOptions(this.model, CombinedView2.selectionColorSetting.getColor()),
                        new ReducingRenderer(g2d, new Rectangle(viewPort), true),
                        this.model.getViewer().getTrafo());
            } else if (selectedModel instanceof DxfLayerGroup) {
                final DxfLayerGroup modelEntity;
                modelEntity = (DxfLayerGroup) selectedModel;
                // A DXF group is skipped unless the view is a ModelCanvas, because its transform
                // comes from that canvas.
                if (this.model instanceof ModelCanvas) {
                    final ModelCanvas spatialView;
                    spatialView = (ModelCanvas) this.model;
                    if (!printMode) {
                        // Stroke Quality
                        g2d.setStroke(CombinedView2.highlightStroke);
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    }
                    modelEntity.render(new FallbackImageOptions(this.model, CombinedView2.selectionColorSetting.getColor()),
                            new TextTransformingVisitor(new ForwardingPainter(new ReducedPainter(g2d, new Rectangle(viewPort), HintSwitch.captureDifferences(g2d))),
                                    new AffineTransform3D(spatialView.getViewer().getTrafo())));
                }
            }
            // Reached for every node type, so the copy is released even when no branch drew
            // anything.
            g2d.dispose();
        }
    }

    // package-visible entry to the private constructor
    FlatModelPainter(CombinedView2 combinedWorkspace, ComponentView modelViewHost, byte marker) {
        this(combinedWorkspace, modelViewHost);
    }
}
