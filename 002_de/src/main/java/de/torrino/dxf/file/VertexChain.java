package de.torrino.dxf.file;

import unnamed.Transform2;
import unnamed.Point33;

/**
 * A class representing one chain of vertex points.
 */
public final class VertexChain {
  /** The chain points. */
  private Point33[] points;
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
  public VertexChain(Point33[] points, boolean expanded, boolean closed) {
    this(points, points.length, expanded, closed);
  }

  /**
   * Constructs a new chain.
   * @param points  the points.
   * @param length  the number of points to use.
   * @param expanded <code>true</code>  if the chain is expanded, <code>false</code>, if it is collapsed.
   * @param closed <code>true</code>  if this chain is closed, <code>false</code>, otherwise.
   */
  VertexChain(final Point33[] points, int length, boolean expanded, boolean closed) {
    // Only the first length entries are used, so callers can pass a reused buffer; each point is a
    // new Point33.
    this.points = new Point33[length];
    for (int i = length - 1; i >= 0; i--) {
      this.points[i] = new Point33(points[i]);
    }
    this.expanded = expanded;
    this.closed = closed;
  }

  /**
   * Returns the points of this chain.
   * @return the points of this chain.
   */
  public final Point33[] getPoints() {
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
      final Point33[] newPoints = new Point33[2 * points.length];
      for (int i = points.length - 1; i >= 0; i--) {
        final Point33 p = points[i];
        newPoints[2 * i + 1] = new Point33(p);
        newPoints[2 * i] = p;
      }
      points = newPoints;
    }
  }

  /**
   * Applies {@code m} to the points of this chain.
   * @param m the transformation matrix to apply.
   */
  public final void forEachPoint(Transform2 m) {
    for (int i = points.length - 1; i >= 0; i--) {
      m.transformInPlace(points[i]);
    }
  }
}
