package de.torrino.dxf.file;

/**
 * Copy helper class which adds a resolved source entity to the sources collection
 * of its owning boundary.
 */
final class SourceEntityAdder implements HandleReceiver {
  private AbstractHatchBoundary owner;
  
  SourceEntityAdder(AbstractHatchBoundary owner) {
    this.owner = owner;
  }

  @Override
  public final void consume(DxfHandle copy) {
    // The copy constructor creates the list before resolving any handle.
    owner.sourceEntities.add(copy);
  }
}
