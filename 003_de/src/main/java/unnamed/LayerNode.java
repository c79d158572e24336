/*
 * A style-less tree node bound to a DXF file: colors pass through it from its parent, while block,
 * layer and display name come from the file itself regardless of any parent.
 */
package unnamed;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.Collection;

public final class LayerNode extends EntityNode {
  private final DxfFile block;

  public LayerNode(DxfFile block, EntityNode... children) {
    this(block, CollectionUtils.listOf(children));
  }

  public LayerNode(DxfFile block, Collection<EntityNode> children) {
    super(children);
    this.block = block;
  }

  @Override
  public final EntityStyle createEntity() {
    return null;
  }

  @Override
  public final DxfFile getBlock() {
    return block;
  }

  @Override
  public final String toString() {
    return block.getFileName();
  }

  @Override
  public final DxfLAYER getLayer() {
    return block.getDefaultLayer();
  }
}
