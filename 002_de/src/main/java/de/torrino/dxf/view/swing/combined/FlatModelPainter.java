package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.model.standard.flat.FlatGroup;
import de.torrino.dxf.model.standard.flat.FlatRenderer;
import de.torrino.dxf.model.standard.spatial.DelegatingRenderer;
import de.torrino.dxf.model.standard.spatial.LayerGroup;
import de.torrino.dxf.model.standard.spatial.ReducingRenderer;
import de.torrino.dxf.model.standard.spatial.TransformedRenderer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import unnamed.AffineTransform3D;
import unnamed.ColorOverrideStyle;
import unnamed.Drawable;
import unnamed.PaintCallback;
import unnamed.SpatialViewHost;
import unnamed.ViewHost;

/**
 * Paints the workspace's selected model over a view in the colour given by colorSource. A
 * FlatGroup is always painted. A LayerGroup is painted only in a SpatialViewHost, and other
 * selections are not drawn.
 */
final class FlatModelPainter implements PaintCallback {
    private final ViewHost model;
    private CombinedWorkspace owner;

    private FlatModelPainter(CombinedWorkspace combinedWorkspace, ViewHost modelViewHost) {
        super();
        this.owner = combinedWorkspace;
        this.model = modelViewHost;
    }

    @Override
    public final void paint(Graphics graphics, Dimension viewPort, boolean printMode) {
        final Drawable selectedModel;
        if ((selectedModel = CombinedWorkspace.selectedModel(this.owner)) != null) {
            // Stroke and antialiasing are changed on a copy, so the caller's Graphics keeps its
            // own settings.
            Graphics2D g2d = (Graphics2D) graphics.create();
            if (selectedModel instanceof FlatGroup) {
                final FlatGroup m;
                m = (FlatGroup) selectedModel;
                // The dashed stroke and antialiasing are used on screen only. In print mode the
                // graphics keep their defaults.
                if (!printMode) {
                    // Stroke Quality
                    g2d.setStroke(CombinedWorkspace.dashStroke);
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                }
                m.draw(new ColorOverrideStyle(this.model, CombinedWorkspace.colorSource.getColor()),
                        new FlatRenderer(g2d, new Rectangle(viewPort), true),
                        this.model.getController().getTransform());
            } else if (selectedModel instanceof LayerGroup) {
                final LayerGroup modelEntity;
                modelEntity = (LayerGroup) selectedModel;
                // A LayerGroup needs the spatial host's 3D transform, so in any other host nothing
                // is painted for it.
                if (this.model instanceof SpatialViewHost) {
                    final SpatialViewHost spatialView;
                    spatialView = (SpatialViewHost) this.model;
                    if (!printMode) {
                        // Stroke Quality
                        g2d.setStroke(CombinedWorkspace.dashStroke);
                        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    }
                    modelEntity.draw(new ColorOverrideStyle(spatialView, CombinedWorkspace.colorSource.getColor()),
                            new TransformedRenderer(new DelegatingRenderer(new ReducingRenderer(g2d, new Rectangle(viewPort), true)),
                                    new AffineTransform3D(spatialView.getController().getTransform())));
                }
            }
            // The copy is disposed on every path that created it, including when nothing was
            // drawn.
            g2d.dispose();
        }
    }

    // package-visible entry to the private constructor
    FlatModelPainter(CombinedWorkspace combinedWorkspace, ViewHost modelViewHost, byte marker) {
        // The byte argument only sets this signature apart from the private constructor and is not
        // used.
        this(combinedWorkspace, modelViewHost);
    }
}
