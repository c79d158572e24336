package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import unnamed.Transform2;

/**
 * The scene graph node for block references, resolved through a
 * {@link SpatialCache}.
 *
 */
public final class BlockReference extends TransformGroup
{
    private final String blockName;

    /**
     * Creates a new <code>BlockReference</code> instance.
     *
     * @param name <code>String</code>
     * @param m    <code>Transform2</code>
     * @param size <code>int</code>
     */
    public BlockReference(final String name, final Transform2 m, final int size)
    {
        super(m, size);
        blockName = name;
    }


    public final String getBlockName()
    {
        return blockName;
    }


    @Override
	public final SpatialNode resolve(Transform2 transform, DxfLAYER layer, LineTypeDefinition2 linetype, SpatialCache cache)
    {
        // Results are cached by block name, line type name, transform and layer.
        return cache.resolveCached(this, layer, linetype, transform);
    }


    @Override
	public final SpatialNode resolveWithClip(Transform2 transform, DxfLAYER layer, LineTypeDefinition2 linetype, SpatialCache cache, LineWeightSpec context)
    {
        // The clip context is part of the key too.
        return cache.resolveCachedWithClip(this, layer, linetype, transform, context);
    }


    /**
     * Called from the cache.
     */
    public final SpatialNode resolveBase(Transform2 transform, DxfLAYER layer, LineTypeDefinition2 linetype, SpatialCache cache)
    {
        // Skips this class's cache override; the cache calls this on a miss, and calling resolve
        // instead would loop back into the cache.
        return super.resolve(transform, layer, linetype, cache);
    }


    /**
     * Called from the cache.
     */
    public final SpatialNode resolveBaseWithClip(Transform2 transform, DxfLAYER layer, LineTypeDefinition2 linetype, SpatialCache cache, LineWeightSpec context)
    {
        return super.resolveWithClip(transform, layer, linetype, cache, context);
    }


    /**
     * Returns the given layer unchanged.
     */
    @Override
	public final DxfLAYER resolveLayer(DxfLAYER layer)
    {
        return layer;
    }


    /**
     * A copy contains the prefix children and the set transform.
     * @return the copy
     * @see TransformGroup#copyPrefix(int)
     */
    @Override
	protected final TransformGroup copyPrefix(int length)
    {
        int size = getSize();
        // The copy keeps the full size, but only the first length children are set.
        final TransformGroup copy = new BlockReference(blockName, getBaseTransform(), size);
        copy.setLinetype(getLinetype());
        if (length > 0)
        {
            // copy prefix
            for (int i = 0; i < length; i++)
            {
                copy.setChild(getChild(i));
            }
        }
        copy.copyFrom(this);
        return copy;
    }
}
// BlockReference
