/*
 * A tree node that holds child nodes and takes new ones appended at the end.
 */
package unnamed;

public interface EedGroup extends EedNode, Iterable {
  @Override
  EedNode[] getChildren();

  void addChild(EedNode child);
}
