/*
 * Callback that sets the view's base UCS to the DxfUCS that findInOwner locates from the resolved
 * handle.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ViewBaseUcsBinder implements EntityConsumer
{
   private DxfVIEW view;

   ViewBaseUcsBinder(DxfVIEW view)
   {
      this.view = view;
   }

   @Override
   public final void consume(DxfHandle o)
   {
      this.view.baseUcs = (DxfUCS) o.findInOwner(DxfUCS.class);
   }
}
