package de.torrino.dxf.file;

import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.Transform2;

/**
 * A class that is used for registering unknown entities while reading a DXF file.
 *
 * @see DxfSkippedEntity
 */
public class DxfUnknownEntity extends DxfSkippedEntity {

  /** The name of the unknown entity. */
  private final String typeName;
  /**
   * The first group 100 value that passes the check in visitString; null until one is read.
   */
  private String subclassName;

  /**
   * Used by createCopy. Carries over the type name and the remembered subclass marker.
   */
  protected DxfUnknownEntity(final DxfUnknownEntity other, final DocumentResolver settings) {
    super(other, settings);
    this.typeName = other.typeName;
    this.subclassName = other.subclassName;
  }

  /**
   * Constructor.
   *
   * @param name     name of the unknown entity
   * @param document the document the entity belongs to
   */
  public DxfUnknownEntity(final DxfFile document,
                          final String name) {
    super(document);

    this.typeName = name;
  }

  /**
   * Instances of this class are not accepted within any version.
   *
   * @param ignore ignored
   * @return {@code false}
   */
  @Override
  protected final boolean isAccepted(final AcadVersion ignore) {
    return false;
  }

  /**
   * Returns the version description provided by the classes section.
   *
   * @param acadVersion the version
   */
  @Override
  public final String describe(final AcadVersion acadVersion) {
    return ClassesSection.versionName(acadVersion);
  }

  @Override
  public final boolean visitString(final short i, final String s,
                                   final DxfParseContext dxfParseContext) {
    // Only the first qualifying group 100 value is kept as the subclass name. Every string still
    // goes on to the superclass, so parsing is not changed.
    if (i == 100 && !"AcDbEntity".equals(s)) {
      if (subclassName == null) {
        subclassName = s;
      }
    }
    return super.visitString(i, s, dxfParseContext);
  }

  @Override
  public final String getTypeName() {
    return typeName;
  }

  @Override
  public final String getSubclassName() {
    return subclassName;
  }

  @Override
  public final void applyTransform(final CurveSink boundsAccumulator,
                                   final Transform2 transform) {
    // we can't do anything with this object
  }

  @Override
  public final boolean isTransformDependent() {
    // Reported as transform dependent, although applyTransform adds nothing to the bounds.
    return true;
  }

  @Override
  public String toString() {
    return "DxfUnknownEntity(" + typeName + ")@" + getHandle();
  }

  @Override
  protected final DxfObjectBase createCopy(final DocumentResolver settings) {
    return new DxfUnknownEntity(this, settings);
  }

} // DxfUnknownEntity
