/*
 * Draws the highlight overlay for the owner's pick result on a spatial view. Only a DXF layer
 * group is drawn, and any other node draws nothing. The group is rendered in the shared selection
 * color through a Graphics2D renderer wrapped by the view's spatial model. Outside print mode, the
 * highlight stroke and antialiasing are also applied.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.model.standard.spatial.DxfLayerGroup;
import de.torrino.dxf.model.standard.spatial.Graphics2DRenderer;
import de.torrino.dxf.view.standard.spatial.SpatialView2;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import unnamed.EntityNode;
import unnamed.FallbackImageOptions;
import unnamed.HintSwitch;
import unnamed.LayerOverlay;

final class SpatialViewPainter implements LayerOverlay {
    private final SpatialView2 view;
    private CombinedView2 owner;

    private SpatialViewPainter(CombinedView2 combinedWorkspace, SpatialView2 spatialViewPanel) {
        super();
        this.owner = combinedWorkspace;
        this.view = spatialViewPanel;
    }

    @Override
    public final void paintOverlay(Graphics graphics, Dimension viewPort, boolean printMode) {
        final EntityNode selectedModel;
        if ((selectedModel = this.owner.getSelectedPickResult()) != null) {
            if (selectedModel instanceof DxfLayerGroup) {
                final DxfLayerGroup modelEntity;
                final Graphics2D g2d;
                modelEntity = (DxfLayerGroup) selectedModel;
                // Copying the graphics keeps the color, stroke and hint changes out of later
                // painting; the copy is disposed after rendering.
                g2d = (Graphics2D) graphics.create();
                g2d.setColor(CombinedView2.selectionColorSetting.getColor());

                // Print mode keeps the default stroke and leaves antialiasing unset.
                if (!printMode) {
                    // Stroke Quality
                    g2d.setStroke(CombinedView2.highlightStroke);
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                }

                modelEntity.render(new FallbackImageOptions(this.view, CombinedView2.selectionColorSetting.getColor()),
                        this.view.getSpatialModel().wrap(new Graphics2DRenderer(g2d, HintSwitch.captureDifferences(g2d))));
                g2d.dispose();
            }
        }
    }

    // package-visible entry to the private constructor
    SpatialViewPainter(CombinedView2 combinedWorkspace, SpatialView2 spatialViewPanel, byte marker) {
        this(combinedWorkspace, spatialViewPanel);
    }
}
