package de.torrino.dxf.file;

/**
 * Maintains the layer information of an entity.
 */
final class LayerListener
         implements DxfFileHost
{
   private DxfEntity owner;

   LayerListener(final DxfEntity ownerEntity)
   {
      owner = ownerEntity;
   }

   @Override
   public final Object getOwner()
   {
      return owner;
   }

   @Override
   public final void objectReplaced(final ObjectEvent oe, final DxfAbstractObject oldObject, final DxfAbstractObject newObject)
   {
      // Reacts only when the replaced layer is the one the owner currently uses, compared by
      // identity.
      if (((DxfLAYER) oldObject) == owner.layer)
      {
         owner.setLayer((DxfLAYER) newObject);
      }
   }

   @Override
   public final void objectRemoved(final ObjectEvent oe, final DxfAbstractObject object)
   {
      // When the owner's layer is removed, the entity falls back to the document's default layer.
      if (((DxfLAYER) object) == owner.layer)
      {
         owner.setLayer(owner.getDocument().getDefaultLayer());
      }
   }

   @Override
   public final void objectAdded(final ObjectEvent oe, final DxfAbstractObject object)
   {
   }
}
