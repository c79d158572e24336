package unnamed;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * Searches the nodes of a tree model in pre-order, the order in which a fully expanded tree
 * shows them.
 */
public final class TreeSearch {
  private TreeSearch() {
  }

  /**
   * Returns the first node after <code>start</code> that the filter accepts, or
   * <code>null</code> if none follows it. With a <code>null</code> start the search begins at the
   * root, which is tested as well.
   */
  public static TreeNode findNext(TreeModel model, TreeNode start, Predicate filter) {
    final TreeNode root = (TreeNode)model.getRoot();
    if (root == null) {
      return null;
    }
    TreeNode node = start == null ? root : next(start);
    while (node != null) {
      if (filter.test(node)) {
        return node;
      }
      node = next(node);
    }
    return null;
  }

  /**
   * The pre-order successor: the first child, else the next sibling of the node or of its nearest
   * ancestor that has one.
   */
  private static TreeNode next(TreeNode node) {
    if (node.getChildCount() > 0) {
      return node.getChildAt(0);
    }
    TreeNode current = node;
    TreeNode parent;
    while ((parent = current.getParent()) != null) {
      final int index = parent.getIndex(current);
      if (index + 1 < parent.getChildCount()) {
        return parent.getChildAt(index + 1);
      }
      current = parent;
    }
    return null;
  }
}
