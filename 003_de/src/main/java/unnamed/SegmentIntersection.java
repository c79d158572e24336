package unnamed;

/**
 * Where two segments' lines cross: paramA along the first and paramB along the second, each 0 at
 * the segment's start and 1 at its end.
 */
final class SegmentIntersection {
  final double paramA;
  final double paramB;

  SegmentIntersection(final double paramA, final double paramB) {
    this.paramA = paramA;
    this.paramB = paramB;
  }

  /**
   * True when the crossing lies on both segments, ends included.
   */
  final boolean isIntersecting() {
    return paramA >= 0 && paramA <= 1 && paramB >= 0 && paramB <= 1;
  }
}
