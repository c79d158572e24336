package unnamed;

import de.torrino.dxf.model.standard.flat.FlatDrawable;
import de.torrino.dxf.model.standard.spatial.LayoutCollection;
import de.torrino.dxf.model.standard.spatial.Renderer;
import de.torrino.dxf.model.standard.spatial.SpatialVisitorFactory;
import de.torrino.dxf.model.standard.spatial.StyleSet;
import de.torrino.dxf.model.standard.spatial.TransformingVisitor;

import java.awt.geom.Rectangle2D;

/**
 * An implementation of a view for models.
 */
public abstract class ModelCanvas extends ComponentView
        implements SpatialVisitorFactory {
    /**
     * NullRenderer reads this field on every getTransform call, so reassigning it takes effect
     * immediately.
     */
    Transform2 selection=ViewListener.DEFAULT_TRANSFORM;

    public ModelCanvas(LayerGroupSource source, DisplaySettings settings) {
        // Zoom is enabled by default.
        this(source, settings, true);
    }

    public ModelCanvas(LayerGroupSource source, DisplaySettings settings,
                       boolean zoom) {
        super(source, settings, zoom);
    }

    protected abstract AbstractModelView createView();

    @Override
    public final void loadDrawing(LayerSource source) {
        // With a null source, the new view receives null and ends up with no entries.
        if (source==null) {
            super.loadDrawing(source);
            this.createView().addModel(
                    (LayoutCollection)source,
                    selection);
        } else if (source instanceof FlatDrawable) {
            // Flat drawables go to super only; no model view is created.
            super.loadDrawing(source);
        } else if (source instanceof StyleSet) {
            // StyleSet sources bypass super.loadDrawing.
            this.createView().addModel((StyleSet)source, selection);
        } else {
            // Any other type throws before the refresh.
            throw new RuntimeException("Unhandled model type: "+source.getClass());
        }
        this.getCanvas().fitToWindow();
    }

    /**
     * Creates a renderer that accepts nothing.
     *
     * @param target the target, not used
     * @return the new renderer
     */
    @Override
    public final TransformingVisitor wrap(Renderer target) {
        // A new renderer on every call; target is ignored.
        return new NullRenderer(this);
    }

    /**
     * Always returns {@code null}.
     *
     * @param target the target, not used
     * @param bounds the object bounds, not used
     * @return {@code null}
     */
    @Override
    public final TransformingVisitor wrapWithBounds(Renderer target,
                                                           Rectangle2D bounds) {
        // Callers must cope with null here.
        return null;
    }
}
