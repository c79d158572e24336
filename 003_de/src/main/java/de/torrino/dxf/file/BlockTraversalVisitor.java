package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Visits every entity of a file: the entities of each block definition, with the block as
 * parent, then those of the ENTITIES section, with the file as parent.
 */
class BlockTraversalVisitor extends EntityVisitorAdapter {

  @Override
  public void visit(final DxfFile file) {
    final BlocksSection blocks = file.getBlocks();
    if (blocks != null) {
      // a copy, since visiting may change the blocks
      for (final Iterator it = new ArrayList(blocks.getBlocks()).iterator(); it.hasNext(); ) {
        final DxfBLOCK block = (DxfBLOCK) it.next();
        visit(block.getEntityCollection(), block);
      }
    }
    visit(file.getEntities().getStore(), file);
  }
}
