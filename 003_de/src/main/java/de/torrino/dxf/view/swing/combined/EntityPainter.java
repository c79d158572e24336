/*
 * Paints the selection overlay for a ComponentView by reading the owner's selected pick result and
 * drawing it again in the selection color on top of the view. Nested layer groups are drawn with a
 * ReducingRenderer clipped to the component's rectangle and the viewer's transform. DxfLayerGroups
 * are drawn only when the view is a ModelCanvas, through a text-transforming visitor that applies
 * the canvas transform as a 3D transform. Any other result draws nothing, though a graphics copy
 * is still created and disposed.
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
import unnamed.HintApplier;
import unnamed.HintSwitch;
import unnamed.LayerOverlay;
import unnamed.ModelCanvas;

final class EntityPainter
        implements LayerOverlay {
    private final ComponentView source;
    private CombinedView2 owner;

    private EntityPainter(CombinedView2 owner, ComponentView source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public final void paintOverlay(Graphics g, Dimension dim, boolean reduced) {
        // This local is the picked entity and shadows the field; this.source below is the view
        // being painted on.
        EntityNode source;

        if ((source = owner.getSelectedPickResult()) != null) {
            final Graphics2D g2d;

            g2d = (Graphics2D)g.create();

            if (source instanceof NestedLayerGroup) {
                final NestedLayerGroup groups;

                groups = ( NestedLayerGroup )source;

                // In reduced mode the highlight stroke and antialiasing are skipped, in both
                // branches.
                if ( !reduced) {
                    g2d.setStroke(CombinedView2.highlightStroke);
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                         RenderingHints.VALUE_ANTIALIAS_ON);
                }

                // The clip rectangle covers the whole component size given by dim, starting at the
                // origin.
                groups.drawLayers(new FallbackImageOptions(this.source, CombinedView2.selectionColorSetting.getColor()),
                                  new ReducingRenderer(g2d, new Rectangle(dim), true),
                                  this.source.getViewer().getTrafo());
            }
            else if (source instanceof DxfLayerGroup && this.source instanceof ModelCanvas) {
                final DxfLayerGroup     group;
                final ModelCanvas       canvas;

                group = ( DxfLayerGroup )source;
                canvas = ( ModelCanvas )this.source;

                if ( ! reduced ) {
                    g2d.setStroke(CombinedView2.highlightStroke);
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                }

                final FallbackImageOptions  options;
                final HintApplier           diff;

                options = new FallbackImageOptions(this.source, CombinedView2.selectionColorSetting.getColor());
                diff = HintSwitch.captureDifferences(g2d);

                // The canvas viewer's transform is wrapped as an AffineTransform3D for the visitor
                // chain, which ends in a ReducedPainter on the clipped graphics copy.
                group.render(options,
                             new TextTransformingVisitor(new ForwardingPainter(
                                     new ReducedPainter(g2d, new Rectangle(dim), diff)),
                                     new AffineTransform3D(canvas.getViewer().getTrafo())));
            }

            g2d.dispose();
        }
    }

    /**
     * Package-level way to build the painter; it delegates to the private constructor.
     */
    EntityPainter(CombinedView2 owner, ComponentView source, byte dummy) {
        this(owner, source);
    }
}
