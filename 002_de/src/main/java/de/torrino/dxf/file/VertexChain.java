package de.torrino.dxf.file;

import unnamed.Matrix4;
import unnamed.Point3D;

/**
 * A class representing one chain of vertex points.
 */
public final class VertexChain {
  /** The chain points. */
  private Point3D[] points;
  /** Collapsed <-> expanded flag */
  private boolean expanded;
  private final boolean closed;

  /**
   * Constructs a new chain using all given points.
   *
   * @param points  the points.
   * @param expanded <code>true</code>  if the chain is expanded, <code>false</code>, if it is collapsed.
   * @param closed <code>true</code>  if this chain is closed, <code>false</code>, otherwise.
   */
  public VertexChain(Point3D[] points, boolean expanded, boolean closed) {
    this(points, points.length, expanded, closed);
  }

  /**
   * Constructs a new chain.
   * @param points  the points.
   * @param length  the number of points to use.
   * @param expanded <code>true</code>  if the chain is expanded, <code>false</code>, if it is collapsed.
   * @param closed <code>true</code>  if this chain is closed, <code>false</code>, otherwise.
   */
  VertexChain(final Point3D[] points, int length, boolean expanded, boolean closed) {
    // Only the first length entries are used, so callers can pass a reused buffer; each point is a
    // new Point3D.
    this.points = new Point3D[length];
    for (int i = length - 1; i >= 0; i--) {
      this.points[i] = new Point3D(points[i]);
    }
    this.expanded = expanded;
    this.closed = closed;
  }

  /**
   * Returns the points of this chain.
   * @return the points of this chain.
   */
  public final Point3D[] getPoints() {
    // Returns the internal array, so changes to it change this chain.
    return points;
  }

  /**
   * Returns <code>true</code> if the chain is expanded, <code>false</code>, if it is collapsed.
   * @return <code>true</code> if the chain is expanded, <code>false</code>, if it is collapsed.
   */
  public final boolean isExpanded() {
    return expanded;
  }

  /**
   * Returns <code>true</code> if this chain is closed.
   * @return <code>true</code> if this chain is closed, <code>false</code>, otherwise.
   */
  public final boolean isClosed() {
    return closed;
  }

  /**
   * Expands this vertex chain. If the chain was already expanded, nothing is
   * done, otherwise the points are duplicated.
   */
  final void expand() {
    if (!expanded) {
      expanded = true;
      // Each point is doubled, so [a, b] becomes [a, a, b, b], matching the left/right pairs of
      // expanded chains.
      final Point3D[] newPoints = new Point3D[2 * points.length];
      for (int i = points.length - 1; i >= 0; i--) {
        final Point3D p = points[i];
        newPoints[2 * i + 1] = p;
        newPoints[2 * i] = p;
      }
      points = newPoints;
    }
  }

  /**
   * Applies {@code m} to the points of this chain.
   * @param m the transformation matrix to apply.
   */
  public final void forEachPoint(Matrix4 m) {
    for (int i = points.length - 1; i >= 0; i--) {
      m.transformPointInPlace(points[i]);
    }
  }
}
