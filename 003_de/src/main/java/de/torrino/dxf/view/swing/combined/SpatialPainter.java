/*
 * Paints the selection overlay on a SpatialView2. When the owner's selected pick result is a
 * DxfLayerGroup, it is rendered in the selection color through the view's spatial model; any other
 * result, or none, draws nothing.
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
import unnamed.HintApplier;
import unnamed.HintSwitch;
import unnamed.LayerOverlay;

final class SpatialPainter
        implements LayerOverlay {
    private final SpatialView2 currentSpatialView;
    private CombinedView2 owner;

    private SpatialPainter(CombinedView2 owner, SpatialView2 source) {
        this.owner = owner;
        this.currentSpatialView = source;
    }

    @Override
    public final void paintOverlay(Graphics g, Dimension dim, boolean reduced) {
        EntityNode source;

        if ((source = owner.getSelectedPickResult()) != null) {
            if (source instanceof DxfLayerGroup) {
                final DxfLayerGroup group;

                group = ( DxfLayerGroup )source;

                final Graphics2D    g2d;

                // A copy of the graphics context, so the color, stroke and hint changes stay local
                // and are discarded by dispose.
                g2d = ( Graphics2D )g.create();
                g2d.setColor(CombinedView2.selectionColorSetting.getColor() );

                // Reduced painting keeps the default stroke and skips antialiasing.
                if ( ! reduced ) {
                    g2d.setStroke(CombinedView2.highlightStroke);
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                }

                final HintApplier diff;

                diff = HintSwitch.captureDifferences(g2d);
                // The renderer is wrapped by the view's spatial model, so the group's coordinates
                // pass through that model's transforming visitor before they reach the Graphics2D.
                group.render(new FallbackImageOptions(this.currentSpatialView, CombinedView2.selectionColorSetting.getColor()),
                             this.currentSpatialView.getSpatialModel().wrap(
                                     new Graphics2DRenderer(g2d, diff)));
                g2d.dispose();
            }
        }
    }

    SpatialPainter(CombinedView2 owner, SpatialView2 source, byte dummy) {
        this(owner, source);
    }
}
