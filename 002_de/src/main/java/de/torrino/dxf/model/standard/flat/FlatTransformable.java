package de.torrino.dxf.model.standard.flat;

import unnamed.Transform;

/**
 * Flat entity carrying its own transform and holding child entities.
 */
public interface FlatTransformable extends FlatEntity
  {
  /**
   * Adds a child entity to this.
   * @param  e the entity to add
   */
  void addEntity(FlatEntity e);

  /**
   * Retrieves the transform of this.
   * @return the transform of this entity
   */
  Transform getTransform();
  }
