/*
 * Forms a tree in which each node may supply an EntityStyle, and color, layer and block are
 * resolved from the root down. getColor and getLayer ask the parent first, starting from white and
 * no layer at the root, then let the node's own style refine the value. A node whose createEntity
 * returns null passes its parent's value through unchanged.
 */
package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class EntityNode {
  private EntityNode parent;
  private List<EntityNode> children;

  /**
   * Copies the collection and makes this node each child's parent; the no-argument form leaves
   * children null, which getChildren reports as an empty list.
   */
  protected EntityNode(Collection<EntityNode> children) {
    this.children = new ArrayList<EntityNode>(children);
    for (EntityNode child : children) {
      child.parent = this;
    }
  }

  protected EntityNode() {
  }

  public final EntityNode getParent() {
    return parent;
  }

  public final List<EntityNode> getChildren() {
    return children != null ? Collections.unmodifiableList(children) : Collections.<EntityNode>emptyList();
  }

  public abstract EntityStyle createEntity();

  public final EntityNode[] getPath() {
    List<EntityNode> path = new LinkedList<EntityNode>();
    path.add(this);
    for (EntityNode node = parent; node != null; node = node.parent) {
      path.add(node);
    }
    // Collected from this node upward, then reversed: for root A, child B and grandchild C,
    // C.getPath() is [A, B, C].
    Collections.reverse(path);
    return path.toArray(new EntityNode[path.size()]);
  }

  public final Color2 getColor() {
    EntityNode parent;
    Color2 color = (parent = this.parent) != null ? parent.getColor() : Color2.WHITE;
    EntityStyle thisNode = createEntity();
    return thisNode != null ? thisNode.resolveColorOnLayer(color, getLayer()) : color;
  }

  public DxfLAYER getLayer() {
    EntityNode parent;
    DxfLAYER currLayer = (parent = this.parent) != null ? parent.getLayer() : null;
    EntityStyle style = createEntity();
    return style != null ? style.resolveLayer(currLayer) : currLayer;
  }

  public final Bounds buildGroup() {
    EntityStyle current = createEntity();
    if (current != null) {
      EntityNode[] path = getPath();
      List<EntityStyle> parents = new ArrayList<EntityStyle>(path.length - 1);
      // Every path entry but the last, which is this node, contributes its style; nodes without
      // one are skipped.
      for (int i = 0; i < path.length - 1; i++) {
        EntityNode pathNode = path[i];
        EntityStyle pathEntity = pathNode.createEntity();
        if (pathEntity != null)
          parents.add(pathEntity);
      }
      return current.mergeStyles(parents.toArray(new EntityStyle[parents.size()]), getLayer());
    } else {
      return null;
    }
  }

  public DxfFile getBlock() {
    EntityNode parent;
    return (parent = this.parent) != null ? parent.getBlock() : null;
  }

  /**
   * Depth-first in child order; a childless node counts as its own leaf.
   */
  public static void collectLeaves(EntityNode node, Collection<EntityNode> result) {
    List<EntityNode> children;
    if ((children = node.getChildren()).isEmpty()) {
      result.add(node);
    } else {
      for (EntityNode node1 : children) {
        collectLeaves(node1, result);
      }
    }
  }
}
