package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.trafo.Transformation3D;

import java.util.Collection;

/**
 * Represents a 3DFACE entity.
 */
public class Dxf3DFACE extends DxfSOLID
{
  /**
   * The entity type name as found in the DXF file.
   */
  public static final String ENTITY_TYPE = "3DFACE";


  /**
   * Subclass marker for a 3DFACE.
   */
  public static final String AUTOCAD_CLASS_NAME = "AcDbFace";

  /**
   * Group 70 value, kept and written back as read, with no interpretation here.
   */
  protected short invisibleLines;


  /**
   * Creates a new empty 3DFACE.
   */
  public Dxf3DFACE()
  {
    super();
  }

  /**
   * Copy constructor.
   *
   * @param face the face to clone
   */
  public Dxf3DFACE(final Dxf3DFACE face)
  {
    super(face);
    invisibleLines = face.invisibleLines;
  }

  /**
   * Sets the DXF value of the given group code.
   *
   * @param grpNr  the group code
   * @param ival   the (integer) value
   * @param dxffile the DxfFile needed to access string values
   * @return true iff the group is recognized and the code correct
   */
  public boolean setGroup(short grpNr, short ival, DxfFile dxffile)
  {
    switch (grpNr)
    {
      // Group 70 is taken here; all other integer groups go to the SOLID handling.
      case 70:
        invisibleLines = ival;
        return true;
      default:
        return super.setGroup(grpNr, ival, dxffile);
    }
  }


  /**
   * preConvert() always runs before the converter sees this face.
   */
  public void convert(DxfConverter converter, DxfFile dxffile, Object cookie)
  {
    preConvert();
    converter.convert(this, dxffile, cookie);
  }


  /**
   * Returns the DXF invisibleLines property.
   *
   * @return the invisibleLines
   * @see #invisibleLines
   */
  public final short getInvisibleLines()
  {
    return invisibleLines;
  }

  public void setInvisibleLines(final short invisibleLines)
  {
    this.invisibleLines = invisibleLines;
  }

  public String getMainAutocadClassName()
  {
    return AUTOCAD_CLASS_NAME;
  }

  /**
   * One write point above the SOLID count, matching addWritePoints(1) in write().
   */
  public int prepareWrite(DxfFile dxffile)
  {
    final int nrPoints = super.prepareWrite(dxffile);
    return nrPoints + 1;
  }


  public void write(ExtendedDxfWriter writer, DxfFile dxffile) throws DxfFileException
  {
    writePreamble(writer, dxffile, true);
    // All four corners are always written, as groups 10 to 13.
    for (int c = 0; c < 4; ++c)
      writer.write(10 + c, corner[c]);
    writer.write(70, getInvisibleLines(), 0);
    // Extrusion, then EED, follow the corners and group 70.
    writeUpward(writer);
    writeEED(writer, dxffile);
    writer.addWritePoints(1);
  }

  /**
   * Returns a deep copy of this 3DFACE.
   *
   * @return a clone of this entity.
   * @see de.torrino.dxf.file.DxfHandledObject#getClone()
   */
  public DxfHandledObject getClone()
  {
    return new Dxf3DFACE(this);
  }

  /**
   * @see DxfEntity#collectProperties(DxfFile, java.util.Collection)
   */
  public void collectProperties(DxfFile dxffile, Collection collector)
  {
    super.collectProperties(dxffile, collector);
    collector.add(EntityPropertyInfo.get("inf3DFACEinvisibleLines", invisibleLines, 70));
  }

  /**
   * @see DxfEntity#getEntityTypeEnum()
   */
  public DxfConverter.EntityTypeEnum getEntityTypeEnum()
  {
    return DxfConverter.ENTITY_TYPE_3DFACE;
  }

  /**
   * @see DxfEntity#getEntityType()
   */
  public String getEntityType()
  {
    return ENTITY_TYPE;
  }

  /**
   * Returns the basic insertion transformation of this entity.
   * <p/>
   * The 3DFACE is considered a leaf in the basic transformation world,
   * so this is always the <i>IDENTITY</i> transformation.
   *
   * @return the basic transformation for this entity
   */
  public Transformation3D getBasicInsertionTransformation()
  {
    // Identity, so containing transformations apply to the corners unchanged.
    return Transformation3D.IDENTITY;
  }
}
