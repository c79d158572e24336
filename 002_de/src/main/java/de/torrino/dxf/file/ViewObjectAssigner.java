/*
 * Stores each received handle as the visual style handle of its DxfVIEW; a later handle replaces
 * an earlier one.
 */
package de.torrino.dxf.file;

final class ViewObjectAssigner implements HandleReceiver
{
  private DxfVIEW view;

  ViewObjectAssigner(DxfVIEW view)
  {
    this.view = view;
  }

  @Override
  public final void consume(DxfHandle hand) {
    view.visualStyleHandle = hand;
  }
}
