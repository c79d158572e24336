package de.torrino.dxf.file;

/**
 * Something that filters DxfEntity objects and accepts or rejects them.
 */
public interface EntityFilter
{
   /**
    * Check whether the given entity should be accepted or not.
    * If accepted, the entity is added to the list
    *
    * @param entity the potential member
    *
    * @return true iff the entity is accepted
    */
   boolean accepts(DxfEntity entity);

   /**
    * The document the filtered entities belong to.
    */
   DxfFile getDocument();
}
