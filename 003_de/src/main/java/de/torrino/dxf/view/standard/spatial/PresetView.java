/*
 * Entry in a view choice list that stands for a fixed viewing rotation. Applying it detaches the
 * view from any specific model and installs the stored quaternion; matchesFlags tests its bit
 * flags against a requested type, and hidden entries report themselves invisible. renderSwatch
 * draws a square preview icon of the owner's single loaded model seen through this rotation,
 * scaled to fit the icon.
 */
package de.torrino.dxf.view.standard.spatial;

import de.torrino.dxf.model.standard.spatial.Graphics2DRenderer;
import de.torrino.dxf.model.standard.spatial.RectangleClipFilter;
import de.torrino.dxf.model.standard.spatial.ScratchTransformingVisitor;
import de.torrino.dxf.model.standard.spatial.SpatialHandler;
import de.torrino.dxf.model.standard.spatial.StyleSet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.Config;
import unnamed.DrawingSpace;
import unnamed.GeometryFactory;
import unnamed.HintApplier;
import unnamed.HintSwitch;
import unnamed.LayerStyle;
import unnamed.LayerStyle2;
import unnamed.Quaternion;
import unnamed.SpaceType;
import unnamed.Transform2;
import unnamed.Vector3;

final class PresetView extends ActionItem {

    /**
     * Shorthand for an entry that is visible.
     */
    PresetView(ViewComboBoxModel owner, String caption, Quaternion model, int flags, byte accessMarker) {
        this(owner, caption, model, flags, false, accessMarker);
    }

    PresetView(ViewComboBoxModel owner, String caption,
            Quaternion quaternion, int flags, boolean hidden, byte accessMarker) {
        super(caption, accessMarker);
        this.owner = owner;
        this.model = quaternion;
        this.flags = flags;
        this.hidden = hidden;
    }

    @Override
    public final boolean isVisible() {
        return !hidden;
    }

    @Override
    public final void applyTo(SpatialView view) {
        view.setModel((DrawingSpace) null);
        view.setViewTransform(model);
    }

    @Override
    public final boolean matchesFlags(int type) {
        // True when any bit is shared: flags 0b0110 matches type 0b0010 but not type 0b1000.
        return (type & flags) != 0;
    }

    // renders the single model as seen from this view into a square icon
    @Override
    protected final BufferedImage renderSwatch(int size, Color background) {
        // The background fill always happens, so a plain icon is returned when nothing can be
        // drawn.
        BufferedImage ret = Config.createImage(size, size);
        Graphics2D g2d = (Graphics2D) ret.getGraphics();
        g2d.setColor(background);
        g2d.fillRect(0, 0, size, size);

        Collection stylebases = owner.controller.getModels();
        // A preview is drawn only when the controller holds exactly one model and it has a primary
        // style; otherwise the icon stays plain background.
        if (stylebases.size() == 1) {
            SpatialHandler shandler;
            StyleSet default_;
            DrawingSpace dspace;
            if ((dspace = (default_ = (StyleSet) stylebases.iterator().next())
                    .getPrimaryStyle()) != null) {
                shandler = (SpatialHandler) dspace.getDrawState();
                final Transform2 trafo = model.toMatrix();
                final BoundingBox layerInfo = new BoundingBox();
                // Collects in layerInfo the bounds of what is visible under this rotation, so the
                // fit below is computed in rotated coordinates.
                shandler.countVisible(LayerStyle2.BLACK_THAWED_STYLE, layerInfo, trafo, default_.getCurrentLayer(), true);
                if (layerInfo.isValid()) {
                    final RectangleClipFilter renderer;
                    final Vector3 dif = layerInfo.getSize();
                    final double zoomed;
                    final ThawedLayerFilter thawedFilter = new ThawedLayerFilter(this, background);
                    Transform2 trafo2 = GeometryFactory.negativeTranslation3Of(layerInfo.getCenter());
                    // With noDrawing set, a clip filter on the graphics' clip bounds is used
                    // instead of the Graphics2D renderer.
                    if (AbstractSpatialView.noDrawing) {
                        renderer = new RectangleClipFilter(g2d.getClipBounds());
                    } else {
                        HintApplier hints = HintSwitch.captureDifferences(g2d);
                        renderer = new Graphics2DRenderer(g2d, hints);
                    }
                    // The scale fits the larger extent into size - 1 pixels: size 65 and a box 200
                    // by 100 give min(64/200, 64/100) = 0.32, so the box covers 64 by 32 pixels.
                    zoomed = Math.min((size - 1) / dif.getX(), (size - 1) / dif.getY());
                    // Moves the box centre to the origin, scales with y negated so model up points
                    // up in image rows that grow downward, then shifts to the icon centre, which
                    // is 32,32 for size 65.
                    trafo2 = GeometryFactory.translation3D(.5 * (size - 1), .5 * (size - 1), 0)
                            .concatenate(GeometryFactory.scale3D(zoomed, -zoomed, zoomed))
                            .concatenate(trafo2);
                    shandler.renderEntity(
                            thawedFilter,
                            new ScratchTransformingVisitor(renderer, trafo2.concatenate(trafo)),
                            new LayerStyle(default_.getCurrentLayer())
                    );
                }
            }
        }

        // Releases the graphics context once drawing is done; the image itself stays usable.
        g2d.dispose();

        return ret;
    }

    @Override
    public final SpaceType getSpaceType() {
        return SpaceType.MODEL;
    }

    // ===========================================
    // =  Data fields                            =
    // ===========================================

    private int flags;
    private boolean hidden;
    private ViewComboBoxModel owner;
    private Quaternion model;

}
