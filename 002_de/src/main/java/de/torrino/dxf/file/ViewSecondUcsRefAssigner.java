package de.torrino.dxf.file;

import unnamed.HandleResolver;

final class ViewSecondUcsRefAssigner implements HandleResolver
{
  private DxfVIEW view;

  ViewSecondUcsRefAssigner(DxfVIEW view)
  {
    this.view = view;
  }

  @Override
  public final void resolve(Handle hand) {
    // The lookup result replaces view.baseUcs as is, with no null check.
    view.baseUcs = (DxfUCS) hand.lookup(DxfUCS.class);
  }
}
