/*
 * Resolves each received handle to a DxfUCS through findInOwner and sets it as the DxfVIEW's ucs,
 * replacing any earlier value.
 */
package de.torrino.dxf.file;

final class ViewUcsAssigner implements HandleReceiver
{
  private DxfVIEW view;

  ViewUcsAssigner(DxfVIEW view)
  {
    this.view = view;
  }

  @Override
  public final void consume(DxfHandle hand) {
    view.ucs = (DxfUCS) hand.findInOwner(DxfUCS.class);
  }
}
