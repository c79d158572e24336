/*
 * Builds a tree node for one DXF entity and, eagerly and recursively at construction, child nodes
 * for those of its sub entities that pass the filter, skipping any DxfBLOCK. The node's style and
 * layer combine the entity's own values with what the superclass reports. When nothing is
 * inherited, they fall back to white and to the document's default layer.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.ColorType;
import de.torrino.dxf.file.DxfBLOCK;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.PropertyContributor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionUtils;
import unnamed.Predicate;

/**
 * A tree node for an entity, with its filtered sub entities (except blocks) as children.
 *
 */
class BlockEntityNode extends DelegatingNode {
  /**
   * Shared marker array. A reference check against it is how isLeaf and getAllowsChildren tell
   * that no child survived.
   */
  private final static BlockEntityNode[] EMPTY = new BlockEntityNode[0];
  private final DxfEntity entity;
  private final BlockEntityNode[] children;

  BlockEntityNode(DxfTreeNode parent, DxfEntity pEntity, Predicate filter) {
    super(parent);
    entity = pEntity;
    final Collection c = pEntity.getChildren();
    if (c == null) {
      children = EMPTY;
    } else {
      final List l = new ArrayList(c.size());
      for (Iterator ii = c.iterator(); ii.hasNext();) {
        final DxfEntity e = (DxfEntity) ii.next();
        if (!(e instanceof DxfBLOCK) && filter.test(e)) {
          l.add(new BlockEntityNode(this, e, filter));
        }
      }
      // An empty filtered list also maps to EMPTY, so an entity whose sub entities were all
      // filtered out reports itself as a leaf.
      children = l.isEmpty() ? EMPTY : (BlockEntityNode[]) l.toArray(new BlockEntityNode[l.size()]);
    }
  }

  @Override public final PropertyContributor getInfo() {
    return entity;
  }

  @Override public final DxfObjectBase getBlock() {
    return entity;
  }

  public TreeNode getChildAt(int childIndex) {
    return children[childIndex];
  }

  public int getChildCount() {
    return children.length;
  }

  /**
   * Matches by reference, not equals, and returns -1 when the node is not a direct child.
   */
  public int getIndex(TreeNode node) {
    for (int i = children.length - 1; i >= 0; --i) {
      if (children[i] == node) {
        return i;
      }
    }
    return -1;
  }

  public boolean getAllowsChildren() {
    return children != EMPTY;
  }

  public boolean isLeaf() {
    return children == EMPTY;
  }

  public Enumeration children() {
    return CollectionUtils.toEnumeration(CollectionUtils.listOf((Object[])children));
  }

  @Override public final Color2 getStyle() {
    final Color2 parentStyle = super.getStyle();
    final Color2 entityColor = entity.getColor();
    // ByBlock takes the inherited style, or white when there is none; e.g. a ByBlock entity under
    // a node with no style draws white.
    final Color2 nominalColor = entityColor.getType() == ColorType.ByBlock
            ? (parentStyle != null ? parentStyle : Color2.WHITE) : entityColor;
    // Only a ByLayer colour is replaced, by the colour of the layer from getLayer; null and
    // concrete colours pass through unchanged.
    return (nominalColor == null || nominalColor.getType() != ColorType.ByLayer)
            ? nominalColor
            : getLayer().getColor();
  }

  @Override public final DxfLAYER getLayer() {
    final DxfLAYER currentLayer = super.getLayer();
    final DxfLAYER nominalLayer = currentLayer != null ? currentLayer : getDocument().getDefaultLayer();
    return entity.getEffectiveLayer(nominalLayer);
  }

  public String toString() {
    return entity.toString();
  }
}
