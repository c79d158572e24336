/*
 * Callback that sets the view's UCS to the DxfUCS that findInOwner locates from the resolved
 * handle.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ViewUcsBinder implements EntityConsumer
{
   private DxfVIEW view;

   ViewUcsBinder(DxfVIEW view)
   {
      this.view = view;
   }

   @Override
   public final void consume(DxfHandle o)
   {
      this.view.ucs = (DxfUCS) o.findInOwner(DxfUCS.class);
   }
}
