/*
 * EntityConsumer form of ViewUcsAssigner: the DxfUCS that findInOwner finds for each handle
 * becomes the view's ucs, replacing the previous one.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ViewUcsRefAssigner implements unnamed.EntityConsumer
{
  private DxfVIEW view;

  ViewUcsRefAssigner(DxfVIEW view)
  {
    this.view = view;
  }

  @Override
  public final void consume(DxfHandle hand) {
    view.ucs = (DxfUCS) hand.findInOwner(DxfUCS.class);
  }
}
