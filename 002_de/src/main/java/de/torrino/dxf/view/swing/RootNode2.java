package de.torrino.dxf.view.swing;

import unnamed.ViewEntry;

final class RootNode2 extends ViewNode
{
  public RootNode2(ViewEntry key)
  {
    super(key);
  }

  /**
   * Converts this object to String. Invokes toString() of the drawing object.
   * @return the converted string
   */
  public final String toString()
  {
    // Throws NullPointerException when the entry has no resolver, because getDrawing() then
    // returns null.
    return getDrawing().toString();
  }

  /**
   * {@inheritDoc}
   */
  public String getLabel()
  {
    return null;
  }

}
