/*
 * Callback taking a label, a Transform2 and a bounding box.
 */
package unnamed;

public interface Visitor {
  void visit(String label, Transform2 transform, Bounds boundingBox);
}
