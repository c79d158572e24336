/*
 * One preset model view direction as a selectable option with a cached preview icon. Applying it
 * clears the container's space and sets this entry's rotation. The preview renders the single
 * drawable's space through that rotation, scaled to fit a square and with all layers shown. With
 * other than exactly one drawable, no space or empty bounds, the preview is just the
 * background-filled square. The space type is always MODEL, and the entry is three-dimensional
 * unless built as a fixed view.
 */
package de.torrino.dxf.view.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.DocumentResolver;
import de.torrino.dxf.model.standard.spatial.GraphicsContext;
import de.torrino.dxf.model.standard.spatial.RectangleClipFilter;
import de.torrino.dxf.model.standard.spatial.SpatialDrawable;
import de.torrino.dxf.model.standard.spatial.SpatialNode;
import de.torrino.dxf.model.standard.spatial.TransformingRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.ColorStyle;
import unnamed.DocumentSpace;
import unnamed.EntityAttributes;
import unnamed.Transform2;
import unnamed.Rotation;
import unnamed.Config;
import unnamed.SpaceType;
import unnamed.Vector3;

final class ModelViewEntry extends NamedViewEntry {
    /**
     * Given to the container on apply, and turned into a matrix for both bounds and rendering in
     * the preview.
     */
    private final Rotation transform;
    /**
     * Set for the top and bottom entries offered for two-dimensional content; it makes
     * isThreeDimensional return false.
     */
    private final boolean fixedView;
    /**
     * Model whose view container supplies the drawables for the preview.
     */
    private ViewPresetModel owner;

    private ModelViewEntry(ViewPresetModel owner, String key, Rotation transform, boolean fixedView) {
        super(key, (byte)0);

        this.owner = owner;
        this.transform = transform;
        this.fixedView = fixedView;
    }

    private ModelViewEntry(ViewPresetModel owner, String key, Rotation transform) {
        this(owner, key, transform, false);
    }

    @Override
    public final boolean isThreeDimensional() {
        return !fixedView;
    }

    @Override
    public final void applyTo(ViewContainer viewContainer) {
        // Layout entries pass their own space here; model entries pass null and then set the
        // rotation.
        viewContainer.setSpace((DocumentSpace)null);
        viewContainer.setRotation(transform);
    }

    @Override
    protected final BufferedImage createImage(int size, Color bkg) {
        // create buffer and clear background
        BufferedImage img = Config.createImage(size, size);
        Graphics2D g = (Graphics2D)img.getGraphics();
        g.setColor(bkg);
        g.fillRect(0, 0, size, size);

        // get drawing elements
        Collection drawables = owner.viewContainer.getDrawables();

        // if we cannot adequately handle it, give up
        if (drawables.size() != 1) {
            // Only a single drawable is previewed; anything else returns the image filled with bkg
            // alone.
            g.dispose();
            return img;
        }
        SpatialDrawable drawable = (SpatialDrawable)drawables.iterator().next();
        // The space to render comes from getMin; without one the blank image is returned.
        DocumentSpace space = drawable.getMin();
        if (space == null) {
            g.dispose();
            return img;
        }

        // get the node to render
        SpatialNode node = (SpatialNode)space.getResolver();

        // get bounds
        final Transform2 matrix = transform.toMatrix();
        BoundingBox bounds = new BoundingBox();
        // Bounds are measured after applying this entry's rotation, so they match the geometry
        // later drawn through viewMatrix combined with the same matrix.
        node.computeBounds(
                ColorStyle.BLACK_VISIBLE_STYLE, bounds,
                matrix,
                drawable.getProperties(),
                true);

        // return initialized image if space is empty
        if (!bounds.isValid()) {
            // Empty or invalid bounds leave nothing to scale, so the blank image is returned.
            g.dispose();
            return img;
        }

        // filter showing all layers
        AllLayersFilter layersFilter = new AllLayersFilter(this, bkg);

        // set up view matrix
        Vector3 bndSize = bounds.getMax().subtract(bounds.getMin());
        // Uniform scale so the larger extent fills size - 1 pixels: size 65 and bounds 200 x 100
        // give min(64/200, 64/100) = 0.32, a 64 x 32 pixel drawing. A zero extent divides to
        // Infinity, so min picks the other axis.
        double mfx = Math.min((size - 1) / bndSize.x, (size - 1) / bndSize.y);
        // Built from a translation by the bounds center, a scale by mfx with y negated to suit
        // downward image rows, and a translation to the image center (size - 1) / 2.
        Transform2 viewMatrix =
                GeometryFactory.translation3D(
                        (size - 1) * 0.5,
                        (size - 1) * 0.5,
                        0.0)
                .concatenate(GeometryFactory.scale3D(mfx, -mfx, mfx))
                .multiply(GeometryFactory.translation3Of(bounds.getCenter()));

        // create target renderer
        RectangleClipFilter renderer;
        // With the static BufferedDxfView.noDrawing flag set, the target is a RectangleClipFilter
        // on the clip bounds instead of a GraphicsContext drawing into g; either way it is wrapped
        // in a TransformingRenderer and rendered with the all-layers filter.
        if (BufferedDxfView.noDrawing) {
            renderer = new RectangleClipFilter(g.getClipBounds());
        } else {
            renderer = new GraphicsContext(g, true);
        }

        // define transforming renderer
        TransformingRenderer rotator =
                new TransformingRenderer(
                        renderer,
                        viewMatrix.concatenate(matrix));

        // entity attributes used for rendering
        EntityAttributes eProperties = new EntityAttributes(drawable.getProperties());

        // render all objects and return image
        node.render(layersFilter, rotator, eProperties);
        g.dispose();
        return img;
    }

    @Override
    public final SpaceType getSpaceType() {
        return SpaceType.MODEL;
    }

    /**
     * Package constructors ignore the marker byte; this form builds a non-fixed view.
     */
    ModelViewEntry(ViewPresetModel owner, String key, Rotation transform, byte marker) {
        this(owner, key, transform);
    }

    ModelViewEntry(ViewPresetModel owner, String key, Rotation transform, boolean fixedView, byte marker) {
        this(owner, key, transform, fixedView);
    }
}
