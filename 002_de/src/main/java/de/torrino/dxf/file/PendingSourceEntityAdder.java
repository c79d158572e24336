package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Class to handle deferred addition of source entity to an {@link AbstractHatchBoundary}, used by
 * {@link AbstractHatchBoundary#acceptString(short, String, unnamed.DxfParseContext)} when a
 * referenced handle cannot be resolved yet.
 */
final class PendingSourceEntityAdder implements unnamed.EntityConsumer {
  private AbstractHatchBoundary owner;

  PendingSourceEntityAdder(AbstractHatchBoundary owner) {
    this.owner = owner;
  }

  @Override
  public final void consume(DxfHandle h) {
    // acceptString creates the list before deferring, so sourceEntities is not null when this
    // runs.
    owner.sourceEntities.add(h);
  }
}
