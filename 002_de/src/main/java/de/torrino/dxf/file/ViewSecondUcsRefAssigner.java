/*
 * EntityConsumer counterpart of ViewSecondUcsAssigner: each handle is resolved through findInOwner
 * to a DxfUCS and set as the DxfVIEW's baseUcs, overwriting the previous one.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ViewSecondUcsRefAssigner implements unnamed.EntityConsumer
{
  private DxfVIEW view;

  ViewSecondUcsRefAssigner(DxfVIEW view)
  {
    this.view = view;
  }

  @Override
  public final void consume(DxfHandle hand) {
    view.baseUcs = (DxfUCS) hand.findInOwner(DxfUCS.class);
  }
}
