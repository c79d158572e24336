/*
 * ValueSetter that sets the view's base UCS to the DxfUCS found through the handle's findInOwner.
 */
package de.torrino.dxf.file;

final class ViewBaseUcsListener implements ValueSetter
{
   private DxfVIEW view;

   ViewBaseUcsListener(DxfVIEW view)
   {
      this.view = view;
   }

   @Override
   public final void set(DxfHandle handle)
   {
      this.view.baseUcs = (DxfUCS) handle.findInOwner(DxfUCS.class);
   }
}
