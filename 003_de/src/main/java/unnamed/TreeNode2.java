/*
 * Pairs one directory entry with its child nodes, kept in a TreeMap keyed by name so paths are
 * listed in name order.
 */
package unnamed;

import java.util.Map;
import java.util.TreeMap;

public final class TreeNode2
{
  final DirectoryEntry entry;
  final Map children = new TreeMap();


  public TreeNode2(final DirectoryEntry entry, final TreeNode2 tn)
  {
    this.entry = entry;
  }
}
