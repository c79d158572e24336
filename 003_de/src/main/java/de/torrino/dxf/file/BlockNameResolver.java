package de.torrino.dxf.file;

/**
 * A Runnable that resolves a dimension block based on its name.
 * 
 */
final class BlockNameResolver implements Runnable {
  private DxfDIMENSION dimension;
  private String name;
  
  BlockNameResolver(DxfDIMENSION dimension, String blockName) {
    this.dimension = dimension;
    name = blockName;
  }
  
  @Override
  public final void run() {
    // The block is looked up by name when run, not at construction, and whatever getBlock returns
    // is stored.
    dimension.block3 = dimension.getDocument().getBlock(this.name);
  }
}
