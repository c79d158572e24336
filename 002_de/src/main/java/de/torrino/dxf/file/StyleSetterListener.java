package de.torrino.dxf.file;

/**
 * Sets the plot style of an entity.
 */
final class StyleSetterListener
         implements unnamed.SettingsSink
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
   public final void accept(final Handle newStyle)
   {
      owner.plotStyle = newStyle;
   }
}
