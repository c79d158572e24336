/*
 * Keeps an entity's linetype pointing at a live linetype: when the one the entity uses is replaced
 * it adopts the replacement, and when that one is removed it falls back to the document's ByLayer
 * linetype. Matching is by identity, additions are ignored, and the listener's key is the owning
 * entity.
 */
package de.torrino.dxf.file;

/**
 * Maintains the linetype information of an entity.
 */
final class LinetypeListener
         implements EntityListener
{
   private DxfEntity owner;

   LinetypeListener(final DxfEntity theOwner)
   {
      owner = theOwner;
   }

   @Override
   public final Object getKey()
   {
      return owner;
   }

   @Override
   public final void onReplaced(final EntityContainer oe, final DxfObjectBase oldObject, final DxfObjectBase newObject)
   {
      if (((DxfLTYPE) oldObject) == owner.lineType)
      {
         owner.setLineType((DxfLTYPE) newObject);
      }
   }

   @Override
   public final void onRemoved(final EntityContainer oe, final DxfObjectBase object)
   {
      if (((DxfLTYPE) object) == owner.lineType)
      {
         owner.setLineType(owner.getDocument().getByLayerLinetype());
      }
   }

   @Override
   public final void onAdded(final EntityContainer oe, final DxfObjectBase object)
   {
   }
}
