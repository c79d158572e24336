/*
 * Gives default behaviour for scene graph nodes: resolve returns the node itself, and the culling
 * paths measure a node with computeGeometry, which fills a fresh box through collectBounds.
 * resolveWithClip and isCulled drop a node whose box is invalid or whose diagonal is below the
 * context's line weight, and they add a clip check when usesClipping says so. renderArea draws
 * through a ClippedRenderer, and renderTo turns the hit result into a Renderable. The remaining
 * hooks are pass-throughs or no-ops for subclasses to override.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.util.debug.Debug;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.AbstractPropertyResolver;
import unnamed.BoundingBox;
import unnamed.ClipState;
import unnamed.ColorStyleBase;
import unnamed.EntityAttributes;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.ProgressListener;
import unnamed.PropertyResolver;
import unnamed.Vector32;

/**
 * Base class for scene graph nodes.
 *
 */
public abstract class SpatialBase extends AbstractPropertyResolver implements SpatialNode
{


    protected SpatialBase()
    {
    }


    public final SpatialNode scaled(double factor)
    {
        return transformed(factor, new Vector32(0.0, 0.0, 1.0));
    }


    @Override
	public SpatialNode resolve(Transform2 transform, DxfLAYER layer, LineTypeDefinition2 linetype, SpatialCache cache)
    {
        return this;
    }


    @Override
	public SpatialNode resolveWithClip(Transform2 transform, DxfLAYER layer, LineTypeDefinition2 linetype, SpatialCache cache, LineWeightSpec context)
    {
        // resolve is a virtual call, so when a subclass overrides it, the node it resolves to is
        // what gets measured below.
        SpatialNode result = resolve(transform, layer, linetype, cache);
        if (result != null)
        {
            final BoundingBox b = result.computeGeometry(transform, layer);
            final double minsize = context.getLineWeight();
            // A line weight of 0 or less turns off the size test, but an invalid box is always
            // dropped; with a line weight of 0.5, a box whose diagonal is 0.3 is dropped.
            if (!b.isValid() || (minsize > 0.0 && b.getExtents().getDiagonal() < minsize))
            {
                // too small
                result = null;
            }
            // This runs even after the size test has cleared result, and in that case it can only
            // return null as well.
            if (usesClipping())
            {
                // clip against extents
                final Bounds clp = context.getLinetype();
                if (clp != null && !ClipState.isOutside(clp, b))
                {
                    return null;
                }
            }
        }
        return result;
    }


    @Override
	public boolean isCulled(final Transform2 transform, DxfLAYER layer, LineWeightSpec lod)
    {
        // Applies the same size and clip tests as resolveWithClip, but measures this node directly
        // without resolving it.
        final BoundingBox b = computeGeometry(transform, layer);
        final double minsize = lod.getLineWeight();
        if (!b.isValid() || (minsize > 0.0 && b.getExtents().getDiagonal() < minsize))
        {
            // too small
            return true;
        }
        else if (usesClipping())
        {
            // clip against extents
            final Bounds clp = lod.getLinetype();
            if (clp != null && !ClipState.isOutside(clp, b))
            {
                return true;
            }
        }

        return false;
    }




    //---------------------
    //-- Optional usages --
    //---------------------




    /**
     * Returns <code>true</code> if the clip extents are to be checked.
     * @return <code>true</code> for shapes with a clip boundary.
     */
    protected abstract boolean usesClipping();




    //---------------
    //-- Utilities --
    //---------------




    @Override
	public BoundingBox computeGeometry(final Transform2 transform, DxfLAYER layer)
    {
        final BoundingBox b = new BoundingBox();
        collectBounds(DEFAULT_STYLE, b, transform, layer, false);
        return b;
    }


    /**
     * See {@link #computeGeometry(Transform2, DxfLAYER)}, but doesn't allow to pass
     * extra transforms.
     */
    @Override
	public final BoundingBox computeDefaultGeometry(DxfLAYER layer)
    {
        final BoundingBox b = new BoundingBox();
        collectBounds(DEFAULT_STYLE, b, Transform2.IDENTITY, layer, false);
        return b;
    }


    @Override
	public final Renderable renderArea(Rectangle2D viewport, ColorStyleBase filter, RendererFactory target, DxfLAYER layer)
    {
        // Each call builds a new ClippedRenderer, so the hit state and the renderer made by target
        // start fresh for each area.
        return renderTo(filter, new ClippedRenderer(viewport, target), layer);
    }


    @Override
	public Renderable renderTo(ColorStyleBase filter, Bounded target, DxfLAYER layer)
    {
        // commit comes first so that the later isClosed reflects only this render pass; for a
        // ClippedRenderer it clears the hit tester.
        target.commit();
        render(filter, target, new EntityAttributes(layer));
        if (target.isClosed())
        {
            // A Renderable wrapping this node is returned only when isClosed reports true;
            // otherwise the result is null.
            return new Renderable(this);
        }
        return null;
    }


    /**
     * Renders without a progress listener.
     */
    @Override
	public void renderWithContext(
        ColorStyleBase filter,
        StateStack renderer,
        EntityAttributes context,
        ProgressListener pl)
    {
        render(filter, renderer, context);
    }


    @Override
	public Transform2 transformed(final Transform2 t)
    {
        return t;
    }


    @Override
	public DxfLAYER mapLayer(final DxfLAYER layer)
    {
        return resolveLayer(layer);
    }


    @Override
	public ColorStyleBase transformSource(final ColorStyleBase filter)
    {
        return filter;
    }


    /**
     * Returns the parameter.
     */
    @Override
	public StateStack wrapTarget(final StateStack target)
    {
        return target;
    }


    /**
     * Does nothing.
     */
    @Override
	public void connect(StateStack old, StateStack newly)
    {
        // do nothing
    }


    @Override
	public void renderFirst(ColorStyleBase filter, StateStack renderer, EntityAttributes context, int index, int count)
    {
        // Only index 0 renders the whole node, so calling this once for each of count parts draws
        // it once.
        if (index == 0)
        {
            render(filter, renderer, context);
        }
    }


    /**
     * Combines the transforms of the given nodes and returns the geometry under
     * the result.
     *
     * @param nodes a <code>PropertyResolver[]</code> value that must be actual
     *            instances of {@link SpatialNode}.
     * @param layer a <code>DxfLAYER</code> value
     * @return an <code>Bounds</code> value, or <code>null</code> if a node is no {@link SpatialNode}
     */
    @Override
	public final Bounds combine(PropertyResolver[] nodes, DxfLAYER layer)
    {
        try
        {
            // Example: for nodes a and b, the transform is b.transformed(a.transformed(IDENTITY));
            // with this class's default transformed, each step returns its input, which leaves the
            // identity.
            Transform2 t = Transform2.IDENTITY;
            for (PropertyResolver node : nodes)
            {
                final SpatialNode child = (SpatialNode)node;
                t = child.transformed(t);
            }
            return computeGeometry(t, layer);
        }
        catch (final ClassCastException e)
        {
            // A node that is not a SpatialNode aborts the fold; the error is logged and null is
            // returned.
            Debug.error(e);
            return null;
        }
    }


    /**
     * Does nothing.
     */
    @Override
	public void collectInto(Transform2 transform, Collection dest)
    {
    }


    @Override
	public boolean isVisible()
    {
        return false;
    }


    @Override
	public Iterable getChildren()
    {
        // Returns null rather than an empty Iterable, so callers must check for null before
        // iterating.
        return null;
    }
}
// SpatialBase
