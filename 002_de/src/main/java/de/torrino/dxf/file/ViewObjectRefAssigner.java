/*
 * Does what ViewObjectAssigner does, but as an EntityConsumer: each handle replaces the visual
 * style handle of the DxfVIEW given at construction.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ViewObjectRefAssigner implements unnamed.EntityConsumer
{
  private DxfVIEW view;

  ViewObjectRefAssigner(DxfVIEW view)
  {
    this.view = view;
  }

  @Override
  public final void consume(DxfHandle hand) {
    view.visualStyleHandle = hand;
  }
}
