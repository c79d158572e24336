/*
 * Deferred consumer that, once a handle is resolved, stores the EntityBase found from its owner as
 * the solid's history reference.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class SolidReferenceDeferredSetter implements EntityConsumer
{
  private Dxf3DSOLID solid;

  SolidReferenceDeferredSetter(Dxf3DSOLID solid)
  {
    this.solid = solid;
  }

  @Override
  public final void consume(DxfHandle dh)
  {
    this.solid.historyRef = (EntityBase)dh.findInOwner(EntityBase.class);
  }
}
