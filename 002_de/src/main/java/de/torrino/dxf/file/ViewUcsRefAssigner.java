package de.torrino.dxf.file;

import unnamed.HandleResolver;

final class ViewUcsRefAssigner implements HandleResolver
{
  private DxfVIEW view;

  ViewUcsRefAssigner(DxfVIEW view)
  {
    this.view = view;
  }

  @Override
  public final void resolve(Handle hand) {
    // The lookup result replaces view.ucs as is, with no null check.
    view.ucs = (DxfUCS) hand.lookup(DxfUCS.class);
  }
}
