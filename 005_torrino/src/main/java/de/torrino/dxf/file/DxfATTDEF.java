package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.trafo.Point3D;

import java.util.Collection;

/**
 * An ATTRIB element inside a block definition,
 * i.e.: a Prompt string for an {@link DxfATTRIB attribute}.
 * <p/>
 * In terms of the AutoCAD documentation an attribute is a text string associated with a block.
 * The attribute definition prompts the user for a value when the block is inserted.
 * <p/>
 * Attribute definitions are stored as part of the block definition. The attribute value is stored
 * in the instance of the block when the block is inserted.
 * <p/>
 * For the actual value of the attribute text see the {@link DxfATTRIB} class.
 */
public class DxfATTDEF extends DxfATTRIB
{
  /**
   * The entity type name as found in the DXF file.
   */
  public static final String ENTITY_TYPE = "ATTDEF";

  /**
   * The AutoCAD standard name for the ATTDEF's class marker.
   */
  public static final String AUTOCAD_CLASS_NAME = "AcDbAttributeDefinition";

  /**
   * The question text.
   */
  protected String questionText;


  /**
   * Creates an empty DxfATTDEF.
   */
  public DxfATTDEF()
  {
    super();
  }

  /**
   * Copy constructor.
   *
   * @param attdef the default attribute to clone
   */
  public DxfATTDEF(final DxfATTDEF attdef)
  {
    super(attdef);
    // The prompt string is shared with the source.
    questionText = attdef.questionText;
  }

  public boolean setGroup(short grpNr, String sval, DxfFile dxffile)
  {
    switch (grpNr)
    {
      // Group 3 is the prompt; all other string groups go to the ATTRIB handling, which also
      // covers the tag.
      case 3:
        questionText = sval;
        return true;
      default:
        return super.setGroup(grpNr, sval, dxffile);
    }
  }


  /**
   * Returns the question text.
   *
   * @return the questionText
   * @see #questionText
   */
  public String getQuestionText()
  {
    return questionText;
  }

  /**
   * Sets the question text.
   *
   * @param questionText the questionText to set
   */
  public void setQuestionText(final String questionText)
  {
    this.questionText = questionText;
  }

  public void convert(DxfConverter converter, DxfFile dxffile, Object cookie)
  {
    converter.convert(this, dxffile, cookie);
  }

  public void write(ExtendedDxfWriter writer, DxfFile dxffile) throws DxfFileException
  {
    // Text groups come first, then the AcDbAttributeDefinition marker followed by the
    // ATTDEF-specific groups, the extrusion and the EED.
    boolean r13orNewer = dxffile.isR13orNewer();
    writePreamble(writer, dxffile, true);
    writer.write(10, getInsertionPoint());
    writer.write(40, getTextHeight());
    writer.write(1, getText());
    writer.writeAngle(50, getRotation(), 0.);
    writer.write(41, getAspectRatio(), 1.);
    writer.writeAngle(51, getSlantAngle(), 0.);
    // The style is written only when set, with STANDARD given as its default.
    if (getStyleName() != null)
      writer.write(7, getStyleName(), "STANDARD");
    writer.write(71, getMirror(), 0);
    writer.write(72, getHAdjust(), 0);

    final Point3D adj = getAdjust();
    // The alignment point, group 11, is written only when present and not at the origin.
    if (adj != null && (adj.x != 0 || adj.y != 0 || adj.z != 0))
      writer.write(11, adj);

    if (r13orNewer)
      writeSubclassMarker(writer, AUTOCAD_CLASS_NAME);
    // Prompt is written with a null default, so a missing prompt needs no value of its own.
    writer.write(3, questionText, null);
    writer.write(2, attribTag);
    writer.write(70, attribFlags);
    writer.write(73, fieldLength, 0);
    writer.write(74, getVAdjust(), 0);
    writeUpward(writer);
    writeEED(writer, dxffile);
    writer.addWritePoints(11);
  }

  /**
   * Returns a deep copy of this DxfATTDEF.
   *
   * @return a clone of this DxfATTDEF.
   * @see de.torrino.dxf.file.DxfHandledObject#getClone()
   */
  public DxfHandledObject getClone()
  {
    return new DxfATTDEF(this);
  }

  /**
   * @see DxfEntity#collectProperties(DxfFile, java.util.Collection)
   */
  public void collectProperties(DxfFile dxffile, Collection collector)
  {
    super.collectProperties(dxffile, collector);
    collector.add(EntityPropertyInfo.get("infATTDEFquestionText", questionText, 3));
  }

  /**
   * @see DxfEntity#getEntityTypeEnum()
   */
  public DxfConverter.EntityTypeEnum getEntityTypeEnum()
  {
    return DxfConverter.ENTITY_TYPE_ATTDEF;
  }

  /**
   * @see DxfEntity#getEntityType()
   */
  public String getEntityType()
  {
    return ENTITY_TYPE;
  }

}
