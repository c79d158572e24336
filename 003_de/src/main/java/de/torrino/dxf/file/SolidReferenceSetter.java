/*
 * ValueSetter variant of that step: sets the solid's history reference to the EntityBase found
 * from the handle's owner.
 */
package de.torrino.dxf.file;

final class SolidReferenceSetter implements ValueSetter
{
  private Dxf3DSOLID solid;

  SolidReferenceSetter(Dxf3DSOLID solid)
  {
    this.solid = solid;
  }

  @Override
  public final void set(DxfHandle dh)
  {
    this.solid.historyRef = (EntityBase)dh.findInOwner(EntityBase.class);
  }
}
