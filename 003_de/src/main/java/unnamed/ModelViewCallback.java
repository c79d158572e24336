package unnamed;

import de.torrino.dxf.model.standard.spatial.Renderer;
import de.torrino.dxf.model.standard.spatial.ScratchTransformingVisitor;
import de.torrino.dxf.model.standard.spatial.SpatialVisitorFactory;
import de.torrino.dxf.model.standard.spatial.TransformingVisitor;

import java.awt.geom.Rectangle2D;

/**
 * Implements a callback for {@link ModelSpaceView#hitTest}.
 */
final class ModelViewCallback implements SpatialVisitorFactory {
    private ModelSpaceView owner;
    /**
     * Holds the view transform passed in by hitTest. createFilter combines it with the owner's
     * context.
     */
    private Transform filterContext;

    /**
     * Creates an instance that creates new visitors on demand.
     *
     * @param f the using {@link ModelSpaceView}
     * @param filterContext the transformation needed to apply filters
     */
    ModelViewCallback(ModelSpaceView f,
                             Transform filterContext) {
        this.owner=f;
        this.filterContext=filterContext;
    }

    /**
     * Wraps a {@link Renderer} in a {@link ScratchTransformingVisitor}.
     *
     * @param target the target to be wrapped
     * @return the new visitor wrapping the {@code target}
     */
    @Override
    public final TransformingVisitor wrap(Renderer target) {
        // A new visitor on every call. Without an owner context the filter is filterContext alone.
        return new ScratchTransformingVisitor(target,
                owner.createFilter(filterContext));
    }

    /**
     * Wraps a {@link Renderer} in a {@link ScratchTransformingVisitor},
     * disregarding object {@code bounds}.
     *
     * @param target the target to be wrapped
     * @param bounds the object bounds
     * @return the new visitor wrapping the {@code target}
     */
    @Override
    public final TransformingVisitor wrapWithBounds(Renderer target,
                                                           Rectangle2D bounds) {
        // bounds is ignored; the result is the same kind of visitor that wrap returns.
        return wrap(target);
    }
}
