/*
 * ValueSetter that stores the handle itself as the view's visual style handle, without any lookup.
 */
package de.torrino.dxf.file;

final class ViewVisualStyleListener implements ValueSetter
{
   private DxfVIEW view;

   ViewVisualStyleListener(DxfVIEW view)
   {
      this.view = view;
   }

   @Override
   public final void set(DxfHandle handle)
   {
      this.view.visualStyleHandle = handle;
   }
}
