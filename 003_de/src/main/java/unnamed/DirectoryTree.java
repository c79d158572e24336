/*
 * Builds a tree of directory entries from a compound file. The constructor reads every entry along
 * the directory sector chain into a flat list, then buildChildren links entries into TreeNode2
 * nodes with entry 0 as root. Each node's child index starts a sibling chain that collectChain
 * flattens, and visitedEntries, shared across the whole build, makes any entry reached twice an
 * error. listPaths then reports the path of every leaf.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DirectoryTree
{
  private List nodes = new ArrayList();
  private final Set visitedEntries = new HashSet();
  TreeNode2 root;


  DirectoryTree(final CompoundFile file)
  {
    int sector = file.header.firstDirectorySector;
    int sectorCount = 0;
    // -2 ends the sector chain; counting sectors against the FAT size stops a chain that loops
    // back on itself.
    while (sector != -2)
    {
      if (++sectorCount > file.fat.values.length)
        throw new IllegalStateException("Cyclic directory sector chain");
      final int offset = file.sectorOffset(sector);
      file.buffer.position(offset);
      // A sector holds sectorSize/128 entries, e.g. 4 for 512-byte sectors; an Invalid entry ends
      // only the current sector, and the next sector in the chain is still read.
      final int entries = file.sectorSize() / 128;
      for (int i = 0; i < entries; ++i)
      {
        final DirectoryEntry e = new DirectoryEntry(this, file);
        if (e.type == EntryType.Invalid)
          break;
        nodes.add(e);
      }
      sector = file.fat.values[sector];
    }
    root = new TreeNode2((DirectoryEntry)nodes.get(0), null);
    nodes.get(0);
    // Marking the root visited makes any index pointing back to entry 0 an error instead of a
    // loop.
    visitedEntries.add(Integer.valueOf(0));
    buildChildren(root);
  }

  
  private void buildChildren(final TreeNode2 node)
  {
    final Collection nodes;
    if (node.entry.child == -1)
      nodes = Collections.emptyList();
    else
    {
      nodes = new LinkedList();
      collectChain(node.entry.child, nodes);
    }
    for (Iterator it = nodes.iterator(); it.hasNext();)
    {
      final DirectoryEntry directoryEntry = (DirectoryEntry)it.next();
      final TreeNode2 n = new TreeNode2(directoryEntry, node);
      buildChildren(n);
      // Children are keyed by name, so a later sibling with the same name replaces the earlier
      // one.
      node.children.put(n.entry.name, n);
    }
  }

  
  final List listPaths()
  {
    final List l = new LinkedList();
    collectPaths(root, "", l);
    return l;
  }

  private void collectPaths(final TreeNode2 node, final String path, final Collection l)
  {
    // Only leaves add paths, built as "/name/name" without the root's own name; a root with no
    // children gives one empty path.
    if (node.children.isEmpty())
      l.add(path);
    else
      for (Iterator it = node.children.values().iterator(); it.hasNext();)
      {
        final TreeNode2 treeNode2 = (TreeNode2)it.next();
        collectPaths(treeNode2, path + '/' + treeNode2.entry.name, l);
      }
  }

  /**
   * Collects a chain of directory entries.
   * <br>We know that the chain stops when -1 is referenced as left/right sibling.
   * Recursive calls for the left siblings delivers the full chain.
   * @param index  index of the directory entry -- it initiates the chain
   * @param chain a collection that will receive the chain, including <code>index</code>
   */
  private void collectChain(final int index, final Collection chain)
  {
    // The chain is walked as a binary tree: the left subtree by recursion, the right siblings
    // iteratively, -1 meaning none. An index beyond the entries read makes nodes.get throw.
    int i = index;
    while (i != -1)
    {
      if (!visitedEntries.add(Integer.valueOf(i)))
        throw new IllegalStateException("Directory entry " + i + " is referenced more than once");
      final DirectoryEntry e = (DirectoryEntry)nodes.get(i);
      chain.add(e);
      collectChain(e.leftSibling, chain);
      i = e.rightSibling;
    }
  }


  public static UUID readUuid(final ByteBuffer buffer)
  {
    final byte[] a = new byte[16];
    buffer.get(a);
    long msb = 0;
    long lsb = 0;
    // The first eight bytes are stored as little-endian groups of 4, 2 and 2 bytes, so each group
    // is reversed to build the big-endian high half; the last eight bytes are taken as they stand.
    final int[] order = {3, 2, 1, 0, 5, 4, 7, 6};
    for (int i = 0; i < 8; ++i)
      msb = (msb << 8) | (a[order[i]] & 0xff);
    for (int i = 8; i < 16; ++i)
      lsb = (lsb << 8) | (a[i] & 0xff);
    return new UUID(msb, lsb);
  }
}
