package de.torrino.dxf.file;

import unnamed.HandleResolver;

final class ViewObjectRefAssigner implements HandleResolver
{
  private DxfVIEW view;

  ViewObjectRefAssigner(DxfVIEW view)
  {
    this.view = view;
  }

  @Override
  public final void resolve(Handle hand) {
    // Stores the handle itself, not an object looked up from it.
    view.visualStyle = hand;
  }
}
