package unnamed;

/**
 * Body entity whose inner delegate is a {@link LinearHatch}.
 */
public final class SatBodyEntity extends SatBodyBase
{

  /**
   * Supplies a new LinearHatch as this body's inner delegate.
   */
  @Override
  protected final HatchBase createInner()
  {
    return new LinearHatch();
  }
}
