package unnamed;

/**
 * Wrapper to write ACIS entity to a geometry builder.
 *
 * @see GeometryBuilder
 */
final class EntityWriter implements EntityVisitor {
  private GeometryBuilder owner;

  EntityWriter(GeometryBuilder owner) {
    this.owner = owner;
  }

  @Override
  public final void visit(EntityKind entity) {
    // The entity itself decides what to emit to the builder.
    entity.accept(owner);
  }
}
