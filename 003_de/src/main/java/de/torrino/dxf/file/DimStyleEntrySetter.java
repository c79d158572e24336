/*
 * Acts as a ValueSetter for dimstyle entries. Each set call stores a new HandleGroupValue, pairing
 * the handle with the preset size, at the fixed index code.
 */
package de.torrino.dxf.file;

import unnamed.HandleGroupValue;

/**
 * DimStyleEntrySetter is a ValueSetter for dimstyle entries
 * 
 */
final class DimStyleEntrySetter implements ValueSetter {
  private int code;
  private short size;
  private DxfDIMSTYLE dimstyle;
  
  DimStyleEntrySetter(DxfDIMSTYLE style, int code, short correctSize) {
    dimstyle = style;
    this.code = code;
    size = correctSize;
  }

  @Override
  public final void set(DxfHandle handle) {
    dimstyle.entries.set(this.code, new HandleGroupValue(this.size, handle));
  }
}
