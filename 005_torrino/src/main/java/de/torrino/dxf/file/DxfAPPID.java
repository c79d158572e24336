package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;

/**
 * Represents an APPID entry in the table section.
 * <p/>
 * The APPID is a marker for a set of group codes, like 1001, 1002, ...
 * This leads for instance to <i>extended data</i> groups.
 */
public class DxfAPPID extends DxfFlaggedTable
{
  /**
   * The AutoCAD classmarker used to identify <em>DxfAPPID</em> objects.
   */
  public static final String AUTOCAD_CLASS_NAME = "AcDbRegAppTableRecord";

  /**
   * The AutoCAD standard name for the <i>APP ID</i>.
   */
  public static final String APPID_AUTOCAD = "ACAD";

  /**
   * Bit tested by wasUsed(); any other bits in flags are ignored there.
   */
  public static final short APPID_USED = 0x40;

  /**
   * Creates a new entry with the given name.
   *
   * @param name the appid name for the group codes
   */
  public DxfAPPID(final String name)
  {
    super(name);
  }

  /**
   * Copy constructor.
   *
   * @param appid the source DxfAPPID
   * @see de.torrino.dxf.file.DxfHandledObject#getClone()
   */
  protected DxfAPPID(final DxfAPPID appid)
  {
    // Protected, so outside the package copies come through getClone().
    super(appid);
  }

  /**
   * Creates an empty entry.
   */
  DxfAPPID()
  {
  }

  /**
   * Returns true, if the APPID flag is set.
   *
   * @return <tt>true</tt>, if the flag used is set.
   */
  public boolean wasUsed()
  {
    return (flags & APPID_USED) != 0;
  }

  public String getMainAutocadClassName()
  {
    return AUTOCAD_CLASS_NAME;
  }

  public void write(ExtendedDxfWriter writer, DxfFile dxffile)
    throws DxfFileException
  {
    // An APPID writes only its preamble and EED, with no further groups.
    writePreamble(writer, dxffile);
    writeEED(writer, dxffile);
  }

  int getTablesTypeConstant()
  {
    return 6;
  }

  /**
   * Returns a deep copy of this DxfAPPID.
   *
   * @return a clone of this DxfAPPID.
   * @see de.torrino.dxf.file.DxfHandledObject#getClone()
   */
  public DxfHandledObject getClone()
  {
    return new DxfAPPID(this);
  }
}
