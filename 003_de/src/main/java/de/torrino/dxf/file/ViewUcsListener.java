/*
 * ValueSetter that sets the view's UCS to the DxfUCS found through findInOwner.
 */
package de.torrino.dxf.file;

final class ViewUcsListener implements ValueSetter
{
   private DxfVIEW view;

   ViewUcsListener(DxfVIEW view)
   {
      this.view = view;
   }

   @Override
   public final void set(DxfHandle handle)
   {
      this.view.ucs = (DxfUCS) handle.findInOwner(DxfUCS.class);
   }
}
