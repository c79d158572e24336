package de.torrino.dxf.file;

/**
 * Sets the plot style of an entity.
 */
final class StyleSetterListener
         implements unnamed.EntityConsumer
{
   private DxfEntity owner;

   StyleSetterListener(final DxfEntity ownerEntity)
   {
      owner = ownerEntity;
   }

   /**
    * Stores the handle directly in the owner entity without further checks.
    */
   @Override
   public final void consume(final DxfHandle newStyle)
   {
      owner.plotStyle = newStyle;
   }
}
