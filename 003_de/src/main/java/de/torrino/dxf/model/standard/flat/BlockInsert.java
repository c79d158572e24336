package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineType;

import unnamed.Transform;

/**
 * A named block group whose resolution is cached by name, line type and transform.
 */
public final class BlockInsert extends FlatGroup {

    /**
     * The block name used as cache key.
     */
    private final String name;

    /**
     * initialCapacity only sizes the child list; the name becomes part of the cache key.
     */
    public BlockInsert(String name, final Transform blockTransform, int initialCapacity) {
        super(blockTransform, initialCapacity);
        this.name = name;
    }

    /**
     * Returns the block name unchanged; EntityCache uses it as the name part of its key.
     */
    public final String trim() {
        return name;
    }

    @Override
    public final FlatVisitable filter(Transform transform, DxfLAYER layer, final LineType lineType, final EntityCache cache) {
        // Resolution always goes through the cache, which calls resolveInherited on a miss.
        return cache.resolve(this, layer, lineType, transform);
    }

    @Override
    public final FlatVisitable filter(Transform transform, DxfLAYER layer, LineType lineType, EntityCache cache, double minSize) {
        return cache.resolveWithTolerance(this, layer, lineType, transform, minSize);
    }

    /**
     * Resolves this block without using the cache.
     * <p>
     * This method is called by {@link EntityCache} when no cached result exists.
     * </p>
     * @param transform current transformation
     * @param layer active layer
     * @param lineType line type
     * @param cache the cache that keeps track of already resolved blocks
     * @return the resolved entity
     */
    public final FlatVisitable resolveInherited(Transform transform, DxfLAYER layer, final LineType lineType, final EntityCache cache) {
        // Calls the inherited filter directly; calling this.filter here would route back into the
        // cache and recurse.
        return super.filter(transform, layer, lineType, cache);
    }

    public final FlatVisitable resolveInheritedWithTolerance(Transform transform, DxfLAYER layer, LineType lineType, EntityCache cache, double minSize) {
        return super.filter(transform, layer, lineType, cache, minSize);
    }
    @Override
    public final DxfLAYER resolveLayer(DxfLAYER layer) {
        // A block insert keeps the caller's layer unchanged.
        return layer;
    }

    @Override
    protected final FlatGroup copyUpTo(int count) {
        // The copy is sized for all children but receives only the first count; a count of 0 or
        // less copies none, and copyFrom then brings over the remaining state.
        FlatGroup result = new BlockInsert(name, getTransform(), getCount());
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                result.addChild(getChild(i));
            }
        }
        result.copyFrom(this);
        return result;
    }

}
