/*
 * Calls blockRemoved on one dimension when the exact block object it holds in block3 is removed.
 * Replacements and additions are ignored.
 */
package de.torrino.dxf.file;

/**
 * A listener that reacts to block removal.
 * 
 */
final class BlockListener implements EntityListener {
  private DxfDIMENSION dimension;
  
  BlockListener(DxfDIMENSION dimension) {
    this.dimension = dimension;
  }

  @Override
  public final Object getKey() { return this.dimension; }

  @Override
  public final void onRemoved(EntityContainer container, DxfObjectBase oldObject) {
    // The cast assumes only blocks are reported here. Any other removed type throws
    // ClassCastException.
    DxfBLOCK oldBlock = (DxfBLOCK)oldObject;
    if (oldBlock == this.dimension.block3) {
      this.dimension.blockRemoved();
    }
  }
  
  @Override
  public final void onReplaced(EntityContainer container, DxfObjectBase oldObject, DxfObjectBase newObject) {
    // no action
  }
  
  @Override
  public final void onAdded(EntityContainer container, DxfObjectBase object) {
    // no action
  }
}
