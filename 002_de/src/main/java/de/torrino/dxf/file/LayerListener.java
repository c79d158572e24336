/*
 * Keeps an entity's layer pointing at a live layer: when the layer the entity uses is replaced it
 * adopts the replacement, and when that layer is removed it falls back to the document's default
 * layer. Matching is by identity, additions are ignored, and the listener's key is the owning
 * entity.
 */
package de.torrino.dxf.file;

/**
 * Maintains the layer information of an entity.
 */
final class LayerListener
         implements EntityListener
{
   private DxfEntity owner;

   LayerListener(final DxfEntity ownerEntity)
   {
      owner = ownerEntity;
   }

   @Override
   public final Object getKey()
   {
      return owner;
   }

   @Override
   public final void onReplaced(final EntityContainer oe, final DxfObjectBase oldObject, final DxfObjectBase newObject)
   {
      if (((DxfLAYER) oldObject) == owner.layer)
      {
         owner.setLayer((DxfLAYER) newObject);
      }
   }

   @Override
   public final void onRemoved(final EntityContainer oe, final DxfObjectBase object)
   {
      if (((DxfLAYER) object) == owner.layer)
      {
         owner.setLayer(owner.getDocument().getDefaultLayer());
      }
   }

   @Override
   public final void onAdded(final EntityContainer oe, final DxfObjectBase object)
   {
   }
}
