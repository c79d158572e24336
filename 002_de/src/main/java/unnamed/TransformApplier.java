package unnamed;

/**
 * Draws each accepted entity into a builder.
 */
final class TransformApplier implements ReferenceListener
{

  private SatBuilder transform;

  TransformApplier(SatBuilder transform)
  {
    this.transform = transform;
  }

  // Implementation of the ReferenceListener interface

  @Override
  public final void accept(Entity e)
  {
    e.draw(transform);
  }
}
