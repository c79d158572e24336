package de.torrino.dxf.file;

/**
 * Two dimensional polygonal planar solid filled area.
 */
public class DxfSOLID extends DxfQuadrilinearBase {
  /**
   * Constructor
   *
   * @param document Document
   */
  public DxfSOLID(DxfFile document) {
    // Corner data and its handling come from DxfQuadrilinearBase. This class only supplies the
    // type identity.
    super(document);
  }

  /**
   * Copy constructor
   *
   * @param entity          source entity
   * @param resolverContext the context
   */
  protected DxfSOLID(DxfSOLID entity, DocumentResolver resolverContext) {
    super(entity, resolverContext);
  }

  @Override
  protected final boolean isAccepted(AcadVersion version) {
    return false;
  }

  @Override
  public final void accept(EntityVisitor4 visitor, Object context) {
    visitor.visit(this, context);
  }

  @Override
  public final EntityType getEntityType() {
    return EntityVisitor4.SOLID;
  }

  @Override
  public final String getTypeName() {
    return "SOLID";
  }

  @Override
  protected final DxfObjectBase createCopy(DocumentResolver resolverContext) {
    // The copy uses the protected copy constructor, so resolver handling stays in the base class.
    return new DxfSOLID(this, resolverContext);
  }
}
