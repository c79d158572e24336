/*
 * Keeps the object last picked in the structure tree and draws the owner's layer groups over the
 * spatial view as an overlay. It works on state held by DxfViewPane: the current view, the groups
 * in entities, the zoom index, the status label and the zoom action. setSpatialView moves the
 * overlay between renderers, visit records a pick and asks for a redraw, and paintOverlay draws
 * the groups.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.model.standard.spatial.DxfLayerGroup;
import de.torrino.dxf.model.standard.spatial.Graphics2DRenderer;
import de.torrino.dxf.view.standard.spatial.SpatialView2;
import de.torrino.dxf.view.swing.EntityVisitor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import unnamed.FallbackImageOptions;
import unnamed.HintSwitch;
import unnamed.LayerOverlay;

/**
 * Told of the object selected in the structure tree; paints the owner's selected groups over the
 * current spatial view, dashed in the overlay color.
 */
final class ItemPreviewPainter implements EntityVisitor, LayerOverlay {
    private final DxfViewPane owner;
    private DxfObjectBase selected;

    private ItemPreviewPainter(DxfViewPane owner) {
        this.owner = owner;
    }

    ItemPreviewPainter(DxfViewPane owner, byte dummy) {
        this(owner);
    }

    /**
     * Moves the overlay to the given view (null: none) and makes it the owner's view.
     */
    final void setSpatialView(SpatialView2 view) {
        // The overlay is taken off the old renderer first, so that renderer stops painting it
        // after the switch.
        if (owner.view != null) {
            owner.view.getRenderer().removeOverlay(this, false);
        }
        owner.view = view;
        // An index into the groups of the old view has no meaning in the new one.
        owner.entityIndex = -1;
        if (view != null) {
            view.getRenderer().addOverlay(this, false);
        }
    }

    @Override
    public final void visit(DxfObjectBase base) {
        selected = base;
        // The zoom action starts again with the first group.
        owner.entityIndex = -1;
        owner.statusLabel.setText("?/?");
        // Zooming needs both a selection and at least one group; an empty groups array leaves it
        // disabled.
        owner.zoomToSelectionAction.setEnabled(base != null && owner.entities != null && owner.entities.length > 0);
        if (owner.view != null) {
            owner.view.getRenderer().redraw();
        }
    }

    @Override
    public final void paintOverlay(Graphics g, Dimension dim, boolean reduced) {
        final DxfLayerGroup[] groups = owner.entities;
        final SpatialView2 view = owner.view;
        if (selected == null || groups == null || view == null) {
            return;
        }
        final Graphics2D g2d = (Graphics2D)g.create();
        g2d.setColor(DxfViewPane.magentaOverlay);
        // A reduced paint keeps the default stroke and skips antialiasing.
        if (!reduced) {
            g2d.setStroke(DxfViewPane.thickDashedStroke);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        for (DxfLayerGroup group : groups) {
            group.render(new FallbackImageOptions(view, DxfViewPane.magentaOverlay),
                         view.getSpatialModel().wrap(new Graphics2DRenderer(g2d, HintSwitch.captureDifferences(g2d))));
        }
        g2d.dispose();
    }
}
