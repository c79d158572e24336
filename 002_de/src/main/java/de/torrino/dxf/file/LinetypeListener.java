package de.torrino.dxf.file;

/**
 * Maintains the linetype information of an entity.
 */
final class LinetypeListener
         implements DxfFileHost
{
   private DxfEntity owner;

   LinetypeListener(final DxfEntity theOwner)
   {
      owner = theOwner;
   }

   @Override
   public final Object getOwner()
   {
      return owner;
   }

   @Override
   public final void objectReplaced(final ObjectEvent oe, final DxfAbstractObject oldObject, final DxfAbstractObject newObject)
   {
      // Reacts only when the replaced linetype is the owner's current one, compared by identity.
      if (((DxfLTYPE) oldObject) == owner.lineType)
      {
         owner.setLineType((DxfLTYPE) newObject);
      }
   }

   @Override
   public final void objectRemoved(final ObjectEvent oe, final DxfAbstractObject object)
   {
      // When the owner's linetype is removed, the entity falls back to the document's ByLayer
      // linetype.
      if (((DxfLTYPE) object) == owner.lineType)
      {
         owner.setLineType(owner.getDocument().getByLayerLinetype());
      }
   }

   @Override
   public final void objectAdded(final ObjectEvent oe, final DxfAbstractObject object)
   {
   }
}
