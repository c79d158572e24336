package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * This class represents the OLE2FRAME object.
 */
public class DxfOLE2FRAME extends DxfOleBase {
  /** The object type. */
  private int objectType;

  /** {@code true} if the object may be printed */
  private boolean printable;

  /**
   * Constructs an OLE2FRAME object.
   *
   * @param file the DxfFile in which this object lives
   */
  protected DxfOLE2FRAME(final DxfFile file) {
    super(file);
  }

  /**
   * Copy constructor.
   * @param source source object
   * @param resolver resolver for cloning agoc objects
   */
  protected DxfOLE2FRAME(final DxfOLE2FRAME source, DocumentResolver resolver) {
    super(source, resolver);
    //
    objectType = source.objectType;
    printable = source.printable;
  }

  /**
   * Visit one of the fields of this object while parsing.
   *
   * @param code  the code of the field to visit
   * @param value the value of the field
   * @param ctx   the processing context
   *
   * @return  {@code true} if the field was accepted
   */
  @Override
  @SuppressWarnings("AssignmentToMethodParameter")
  public final boolean visitShort(short code, short value, DxfParseContext ctx) {
    switch (code) {
      case 71:
        objectType = value;
        return true;

      case 72:
        printable = (value != 0);
        return true;
    }
    return super.visitShort(code, value, ctx);
  }

  /**
   * Visit one of the fields of this object while parsing.
   *
   * @param code  the code of the field to visit
   * @param value the value of the field
   * @param ctx   the processing context
   *
   * @return  {@code true} if the field was accepted
   */
  @Override
  @SuppressWarnings({"AssignmentToMethodParameter", "MagicCharacter"})
  public final boolean visitDouble(short code, double value, DxfParseContext ctx) {
    switch (code) {
      case 10:  // corners are taken from the OLE data instead
      case 11:
      case 20:
      case 21:
      case 30:
      case 31:
        break;

      default:
        return super.visitDouble(code, value, ctx);
    }
    return true;
  }

  /**
   * Method to write all unique fields of a low-level entity subclass.
   *
   * @param out the writer to write to
   */
  @Override
  protected final void writeFields(final CountingGroupWriter out) {
    out.writeString(3, getApplication());	/* Application string */
    out.writePoint3(10, getUpperLeft());	/* 1st rectangle corner */
    out.writePoint3(11, getLowerRight());	/* 2nd rectangle corner */
    out.writeInt(71, objectType);
    out.writeBoolean(72, printable);	/* 0 = not visible, 1 = visible */
  }

  /**
   * Get the DXF type name of this object.
   * @return the DXF name
   */
  @Override
  public final String getTypeName() {
    return "OLE2FRAME";
  }

  @Override
  protected final boolean isAccepted(final AcadVersion minimumAcadVersion) {
    return true;
  }

  @Override
  public final String getSubclassName() {
    return "AcDbOle2Frame";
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
    return new DxfOLE2FRAME(this, resolver);
  }
}
