/*
 * Container node that keeps its child nodes in insertion order and also indexes them by name.
 * Serialising writes each child's XML, in order, inside a grp tag, and register passes the same
 * target map to every child in turn.
 */
package de.torrino.i18n;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Groups {@link BundleNode}s
 */
class GroupNode extends BundleNode {

  private final Map<String, BundleNode> childrenByName = new HashMap<String, BundleNode>();

  private final List<BundleNode> childList = new LinkedList<BundleNode>();

  public GroupNode(Attributes atcAttributes) {
    super(atcAttributes);
  }

  protected GroupNode() {
    super((String)null);
  }

  /**
   * A child whose name is already present stays in the list and is still written out, but the name
   * index keeps only the newest one; children with a null name, such as nested groups, share the
   * null key.
   */
  public void addChild(BundleNode newChild) {
    childList.add(newChild);
    String key = newChild.getName();
    childrenByName.put(key, newChild);
  }

  public BundleNode getChild(String key) {
    return childrenByName.get(key);
  }

  @Override
  public void register(Map<String, ResourceEntry> target) {
    for (final BundleNode irChild : childList) {
      irChild.register(target);
    }
  }

  /**
   * Writes the children of this Group
   * @param buffer
   * @see de.torrino.i18n.BundleNode#writeBody(java.lang.StringBuilder)
   */
  @Override
  protected final void writeBody(StringBuilder buffer) {
    // The newline puts the first child on its own line after the open tag.
    buffer.append("\n");
    for (final BundleNode irChild : childList) {
      buffer.append(irChild.toXml());
    }
  }

  /* (non-Javadoc)
   * @see de.torrino.i18n.BundleNode#getTagName()
   */
  @Override
  public String getTagName() {
    return "grp";
  }

  /* (non-Javadoc)
   * @see de.torrino.i18n.BundleNode#getName()
   */
  @Override
  public String getName() {
    return null;
  }

}
