package unnamed;

/**
 * Intersects segments given as a start point and a direction, the end being start + direction.
 */
final class LineIntersector {
  private LineIntersector() {
  }

  /**
   * Returns null for parallel segments, whose lines do not cross in one point.
   */
  static SegmentIntersection intersect(final double ax, final double ay, final double adx, final double ady,
                                       final double bx, final double by, final double bdx, final double bdy) {
    final double det = adx * bdy - ady * bdx;
    if (det == 0) {
      return null;
    }
    final double dx = bx - ax, dy = by - ay;
    return new SegmentIntersection((dx * bdy - dy * bdx) / det, (dx * ady - dy * adx) / det);
  }
}
