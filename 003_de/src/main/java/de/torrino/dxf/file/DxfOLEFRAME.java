package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;

/**
 * This class represents the OLEFRAME object.
 */
public class DxfOLEFRAME extends DxfOleBase {
  /**
   * Constructs an OLEFRAME object.
   *
   * @param file the DxfFile in which this object lives
   */
  protected DxfOLEFRAME(final DxfFile file) {
    super(file);
  }

  /**
   * Copy constructor.
   * @param source source object
   * @param resolver resolver for cloning agoc objects
   */
  protected DxfOLEFRAME(DxfOLEFRAME source, DocumentResolver resolver) {
    super(source, resolver);
  }

  /**
   * Method to write all unique fields of a low-level entity subclass.
   * There are none for this object.
   *
   * @param out the writer to write to
   */
  @Override
  protected final void writeFields(final CountingGroupWriter out) {
  }

  /**
   * Get the DXF type name of this object.
   * @return the DXF name
   */
  @Override
  public final String getTypeName() {
    return "OLEFRAME";
  }

  @Override
  protected final boolean isAccepted(final AcadVersion minimumAcadVersion) {
    return !minimumAcadVersion.isNewerThan(AcadVersion.R2000);
  }

  @Override
  public final String getSubclassName() {
    return "AcDbOleFrame";
  }

  @Override
  public final void accept(final EntityVisitor4 ev, final Object detail) {
    ev.visit(this, detail);
  }

  @Override
  public final void accept(final EntityVisitor ev, final Object detail) {
    ev.visit(this, detail);
  }

  @Override
  public final EntityType getEntityType() {
    return EntityVisitor.ole2FrameType;
  }

  @Override
  protected final DxfObjectBase createCopy(DocumentResolver resolver) {
    return new DxfOLEFRAME(this, resolver);
  }
}
