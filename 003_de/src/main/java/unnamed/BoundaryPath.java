package unnamed;

import java.awt.geom.PathIterator;
import java.util.NoSuchElementException;

/**
 * The path of a boundary marker shape: it holds no segment.
 */
final class BoundaryPath implements PathIterator {
  /** 0 for the start boundary, 1 for the end boundary. */
  private final int side;

  BoundaryPath(final int side) {
    this.side = side;
  }

  @Override
  public int getWindingRule() {
    return WIND_NON_ZERO;
  }

  @Override
  public boolean isDone() {
    return true;
  }

  @Override
  public void next() {
  }

  @Override
  public int currentSegment(final float[] coords) {
    throw new NoSuchElementException("boundary " + side + " has no segments");
  }

  @Override
  public int currentSegment(final double[] coords) {
    throw new NoSuchElementException("boundary " + side + " has no segments");
  }
}
