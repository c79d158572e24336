package de.torrino.dxf.file;

import unnamed.DxfParseContext;

/**
 * A class that is used for registering unknown classes while reading a DXF file.
 *
 * @see DxfSimpleObject
 * @see DxfUnknownEntity
 * @see DxfUnknownTable
 */
public class DxfUnknownObject extends DxfSimpleObject {

  /** The name of the unknown object. */
  private final String typeName;
  /**
   * The first group 100 value that passes the check in visitString; null until one is read.
   */
  private String subclassName;

  /**
   * Used by createCopy. Carries over the type name and the remembered subclass marker.
   */
  protected DxfUnknownObject(final DxfUnknownObject other,
                             final DocumentResolver settings) {
    super(other, settings);
    this.typeName = other.typeName;
    this.subclassName = other.subclassName;
  }

  /**
   * Constructor.
   *
   * @param document   the document that stores this object
   * @param objectName the name of this object (from the CLASSES section)
   */
  public DxfUnknownObject(final DxfFile document,
                          final String objectName) {
    super(document);
    typeName = objectName;
  }

  /**
   * Checks whether this object is accepted for the specified version.<br>
   * This is the case if the version is post 1009 and the CLASSES section
   * of the document defines the class this object is based on.
   *
   * @param acadVersion the version
   * @return {@code true} if the version contains the class this object is based on,
   *         {@code false} otherwise
   * @see DxfSimpleObject#isAccepted(AcadVersion)
   */
  @Override
  protected final boolean isAccepted(final AcadVersion acadVersion) {
    // Only versions after 1009 qualify. A document without a classes section never accepts the
    // object.
    if (acadVersion.isPost1009()) {
      final DxfFile doc = getDocument();
      final ClassesSection classesSection = doc.getClasses();
      if (classesSection != null) {
        // The type name must match a class defined in the CLASSES section.
        return classesSection.findClass(typeName) != null;
      }
    }
    return false;
  }

  @Override
  public final boolean visitString(final short i, final String s,
                                   final DxfParseContext dxfParseContext) {
    // Only the first qualifying group 100 value is kept. All strings still go on to the
    // superclass.
    if (i == 100 && !"AcDbSymbolTableRecord".equals(s)) {
      if (subclassName == null) {
        subclassName = s;
      }
    }
    return super.visitString(i, s, dxfParseContext);
  }

  /**
   * getName and getTypeName both return the name taken from the CLASSES section.
   */
  public final String getName() {
    return typeName;
  }

  @Override
  public final String getSubclassName() {
    return subclassName;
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
  public final String getTypeName() {
    return typeName;
  }

  @Override
  public String toString() {
    return "DxfUnknownObject(" + typeName + ")@" + getHandle();
  }

  @Override
  protected final DxfObjectBase createCopy(final DocumentResolver settings) {
    return new DxfUnknownObject(this, settings);
  }

} // DxfUnknownObject
