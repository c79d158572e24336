/*
 * Declares a visitable node that accepts or rejects segments and arcs and can be reset.
 */
package de.torrino.dxf.model.standard.flat;

import unnamed.Point2;
import unnamed.Point3;

public interface ShapeClipper extends FlatVisitable {
  boolean acceptsSegment(Point2 segment);

  boolean acceptsArc(Point3 arc);

  void reset();
}
