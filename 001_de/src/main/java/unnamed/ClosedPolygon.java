package unnamed;

/**
 * Implements a closed polygon.
 */
public final class ClosedPolygon extends PolygonBase implements Cloneable {
  public ClosedPolygon() {
    super();
  }

  public ClosedPolygon(int capacity) {
    super(capacity);
  }

  /**
   * Copy constructor.
   *
   * @param other polygon to copy
   */
  private ClosedPolygon(PolygonBase other) {
    super(other);
  }

  public final boolean isClosed() {
    return true;
  }

  @Override
  public final Object clone() {
    // The copy goes through the private copy constructor, so a clone is always a ClosedPolygon.
    return new ClosedPolygon(this);
  }
}
