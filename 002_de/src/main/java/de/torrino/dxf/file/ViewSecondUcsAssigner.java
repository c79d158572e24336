/*
 * Resolves each received handle to a DxfUCS through findInOwner and stores it as the view's
 * baseUcs, replacing any earlier value.
 */
package de.torrino.dxf.file;

final class ViewSecondUcsAssigner implements HandleReceiver
{
  private DxfVIEW view;

  ViewSecondUcsAssigner(DxfVIEW view)
  {
    this.view = view;
  }

  @Override
  public final void consume(DxfHandle hand) {
    view.baseUcs = (DxfUCS) hand.findInOwner(DxfUCS.class);
  }
}
