package unnamed;

/**
 * The entity lookup handler allows to get entities by their index. If the entity is not there, yet, you can safely work
 * with <em>unresolved references</em>.
 */
public interface EntityLookup {
  /**
   * Returns the entity with the given index if it is already there. If this is not the case, <code>null</code> gets
   * returned.
   *
   * @param index   the index of the entity.
   *
   * @return the entity with the given <var>index</var> or <code>null</code>.
   */
  Entity getEntity(int index);

  /**
   * Binds a entity callback to an entity index. The entity callback may get called immediately if the entity index
   * corresponds to an entity that is already visited. Otherwise, the callback will be called when this entity index is
   * reached. If there will be no entity for this index, the callback may even never be called.
   * <p/>
   * Furthermore, a <var>entityIndex</var> below <code>0</code> leads to an immediate callback, as it corresponds to the
   * <code>null</code> reference.
   *
   * @param entityIndex    the index of the entity to bind
   * @param binding        the entity callback which will be triggered on binding.
   */
  void bindEntity(int entityIndex, EntityCallback binding);
}
