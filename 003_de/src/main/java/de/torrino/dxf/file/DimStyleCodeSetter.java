/*
 * Records a consumed handle in a dimstyle's entries at the fixed index code. Each call wraps the
 * handle in a new HandleGroupValue with the size given at construction.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;
import unnamed.HandleGroupValue;

/**
 * DimStyleCodeSetter is an EntityConsumer for dimstyle entries
 * 
 */
final class DimStyleCodeSetter implements EntityConsumer {
  private int code;
  private short size;
  private DxfDIMSTYLE dimstyle;
  
  DimStyleCodeSetter(DxfDIMSTYLE style, int code, short correctSize) {
    dimstyle = style;
    this.code = code;
    size = correctSize;
  }

  @Override
  public final void consume(DxfHandle entity) {
    dimstyle.entries.set(this.code, new HandleGroupValue(this.size, entity));
  }
}
