/*
 * Represents a SOLID entity: its four-corner data comes from DxfQuadrilinearBase, and this class
 * adds the entity name, the version filter, copying and visitor dispatch.
 */
package de.torrino.dxf.file;

/**
 * A DXF SOLID
 *
 */
public class DxfSOLID extends DxfQuadrilinearBase {
  public DxfSOLID(final DxfFile in_Document) {
    super(in_Document);
  }

  protected DxfSOLID(final DxfSOLID copyOf, final DocumentResolver objectCache) {
    super(copyOf, objectCache);
  }

  @Override
  protected final boolean acceptsFilter(final DxfEntityFlag in_Filter) {
    return false;
  }

  @Override
  public final void accept(final EntityVisitor in_Visitor, final Object in_UserData) {
    // Missing corner points are filled in before the visitor runs, so visitors receive the entity
    // after that step.
    fillMissingPoints();
    in_Visitor.accept(this, in_UserData);
  }

  @Override
  public final EntityType getVersionFilter() {
    return EntityVisitor.SOLID;
  }

  @Override
  public final String getEntityName() {
    return "SOLID";
  }

  @Override
  protected final DxfObjectBase createCopy(final DocumentResolver objectCache) {
    return new DxfSOLID(this, objectCache);
  }
}
