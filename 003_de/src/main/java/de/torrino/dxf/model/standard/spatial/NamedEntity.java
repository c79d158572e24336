package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import unnamed.Transform2;

/**
 * A named group of entities.
 */
public final class NamedEntity extends EntityGroup {

  /**
   * The name of this shape.
   */
  private final String name;

  /**
   * Constructor.
   *
   * @param name the name of this instance
   * @param transform the transform of this instance
   * @param numEntities the number of entities contained in this instance
   */
  public NamedEntity(final String name, final Transform2 transform, final int numEntities) {
    super(transform, numEntities);
    this.name = name;
  }

  /**
   * Constructor for {@link #createInstance(int)}.
   *
   * @param numEntities the number of entities contained in this instance
   * @param name the name of this instance
   */
  private NamedEntity(final int numEntities, final String name) {
    // Used by createInstance; the new instance keeps the same name.
    super(numEntities);
    this.name = name;
  }

  public final String getShape() {
    return this.name;
  }

  @Override
  public final SpatialHandler withTransform(final Transform2 transform, final DxfLAYER layer, final LineTypeDefinition2 lineType, final SpatialCache cache) {
  	// On a miss the cache calls back into resolveDirect, so this method must not be called from
  	// there.
  	return cache.getOrCreate(this, layer, lineType, transform);
  }

  @Override
  public final SpatialHandler withTransformAndClip(final Transform2 transform, final DxfLAYER layer, final LineTypeDefinition2 lineType, final SpatialCache cache, final ClampedLimit clamp) {
    // Same cache path as withTransform, with the clamp passed on.
    return cache.getOrCreate(this, layer, lineType, transform, clamp);
  }

  public final SpatialHandler resolveDirect(final Transform2 transform, final DxfLAYER layer, final LineTypeDefinition2 lineType, final SpatialCache cache) {
  	// super bypasses the cache. Routing this through this.withTransform would recurse without end.
  	return super.withTransform(transform, layer, lineType, cache);
  }

  public final SpatialHandler resolveDirect(final Transform2 transform, final DxfLAYER layer, final LineTypeDefinition2 lineType, final SpatialCache cache, final ClampedLimit clamp) {
  	return super.withTransformAndClip(transform, layer, lineType, cache, clamp);
  }

  @Override
  public final DxfLAYER resolveLayer(final DxfLAYER parent) {
    // A named group keeps its parent's layer unchanged.
    return parent;
  }

  @Override
  protected final EntityGroup createInstance(final int numEntities) {
    return new NamedEntity(numEntities, this.name);
  }
  
}
