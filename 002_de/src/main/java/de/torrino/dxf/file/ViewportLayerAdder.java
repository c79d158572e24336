/*
 * Adds the DxfLAYER found through each received handle to the viewport's frozenLayers, one add per
 * handle.
 */
package de.torrino.dxf.file;

final class ViewportLayerAdder implements HandleReceiver
{
  private DxfVIEWPORT viewport;

  ViewportLayerAdder(DxfVIEWPORT viewport)
  {
    this.viewport = viewport;
  }

  @Override
  public final void consume(DxfHandle hand) {
    final DxfLAYER layer = (DxfLAYER) hand.findInOwner(DxfLAYER.class);
    // A lookup that yields null adds nothing, so only found layers reach frozenLayers.
    if (layer != null)
      viewport.frozenLayers.add(layer);
  }
}
