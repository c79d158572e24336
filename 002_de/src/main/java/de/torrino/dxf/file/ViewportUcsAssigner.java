/*
 * Sets the DxfVIEWPORT's namedUcs to the DxfUCS that findInOwner finds for each received handle,
 * replacing the previous value.
 */
package de.torrino.dxf.file;

final class ViewportUcsAssigner implements HandleReceiver
{
  private DxfVIEWPORT viewport;

  ViewportUcsAssigner(DxfVIEWPORT viewport)
  {
    this.viewport = viewport;
  }

  @Override
  public final void consume(DxfHandle hand) {
    viewport.namedUcs = (DxfUCS) hand.findInOwner(DxfUCS.class);
  }
}
