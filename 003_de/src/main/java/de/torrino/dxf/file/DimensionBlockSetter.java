package de.torrino.dxf.file;

/**
 * A ValueSetter that sets a dimension entity’s block reference.
 * 
 */
final class DimensionBlockSetter implements ValueSetter {
  private DxfDIMENSION dimension;
  
  DimensionBlockSetter(DxfDIMENSION dimension) {
    this.dimension = dimension;
  }
  
  @Override
  public final void set(DxfHandle handle) {
    // Assigns block3 directly, without a setter. The cast needs asType to yield a DxfBLOCK or
    // null.
    dimension.block3 = (DxfBLOCK)handle.findInOwner(DxfBLOCK.class);
  }
}
