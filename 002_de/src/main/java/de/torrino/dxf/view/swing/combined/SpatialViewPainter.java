package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.model.standard.spatial.GraphicsContext;
import de.torrino.dxf.model.standard.spatial.LayerGroup;
import de.torrino.dxf.view.standard.spatial.SpatialView;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import unnamed.ColorOverrideStyle;
import unnamed.Drawable;
import unnamed.PaintCallback;

/**
 * Paints the selected LayerGroup over a SpatialView through that view's own renderer. Any other
 * selected type is not painted.
 */
final class SpatialViewPainter implements PaintCallback {
    private final SpatialView view;
    private CombinedWorkspace owner;

    private SpatialViewPainter(CombinedWorkspace combinedWorkspace, SpatialView spatialViewPanel) {
        super();
        this.owner = combinedWorkspace;
        this.view = spatialViewPanel;
    }

    @Override
    public final void paint(Graphics graphics, Dimension viewPort, boolean printMode) {
        final Drawable selectedModel;
        if ((selectedModel = CombinedWorkspace.selectedModel(this.owner)) != null) {
            if (selectedModel instanceof LayerGroup) {
                final LayerGroup modelEntity;
                final Graphics2D g2d;
                modelEntity = (LayerGroup) selectedModel;
                // The Graphics copy is created only once a LayerGroup is found, so the dispose
                // below covers every copy made.
                g2d = (Graphics2D) graphics.create();
                g2d.setColor(CombinedWorkspace.colorSource.getColor());

                // Dashed stroke and antialiasing are used only outside print mode.
                if (!printMode) {
                    // Stroke Quality
                    g2d.setStroke(CombinedWorkspace.dashStroke);
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                }

                modelEntity.draw(new ColorOverrideStyle(this.view, CombinedWorkspace.colorSource.getColor()),
                        this.view.getDrawingController().createRenderer(new GraphicsContext(g2d, true)));
                g2d.dispose();
            }
        }
    }

    // package-visible entry to the private constructor
    SpatialViewPainter(CombinedWorkspace combinedWorkspace, SpatialView spatialViewPanel, byte marker) {
        // The byte argument only sets this signature apart from the private constructor and is not
        // used.
        this(combinedWorkspace, spatialViewPanel);
    }
}
