package de.torrino.dxf.file;

/**
 * A ValueSetter that sets a dimension entity’s style reference.
 * 
 */
final class DimensionStyleSetter implements ValueSetter {
  private DxfDIMENSION dimension;
  
  DimensionStyleSetter(DxfDIMENSION dimension) {
    this.dimension = dimension;
  }
  
  @Override
  public final void set(DxfHandle handle) {
    // Assigns the style field directly, not through setStyle. The cast needs a DxfDIMSTYLE or
    // null.
    dimension.style = (DxfDIMSTYLE)handle.findInOwner(DxfDIMSTYLE.class);
  }
}
