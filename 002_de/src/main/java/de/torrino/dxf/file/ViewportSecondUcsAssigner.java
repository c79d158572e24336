/*
 * Resolves each received handle to a DxfUCS through findInOwner and stores it as the DxfVIEWPORT's
 * orthographicUcs; each call overwrites the previous value.
 */
package de.torrino.dxf.file;

final class ViewportSecondUcsAssigner implements HandleReceiver
{
  private DxfVIEWPORT viewport;

  ViewportSecondUcsAssigner(DxfVIEWPORT viewport)
  {
    this.viewport = viewport;
  }

  @Override
  public final void consume(DxfHandle hand) {
    viewport.orthographicUcs = (DxfUCS) hand.findInOwner(DxfUCS.class);
  }
}
