package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;

/**
 * An <em>ACDBDICTIONARYWDFLT</em> object.
 *
 * @see de.torrino.dxf.file.DxfDICTIONARY
 */
public class DxfACDBDICTIONARYWDFLT extends DxfDICTIONARY
{
  /**
   * The subclass marker used when writing this object.
   */
  public static final String AUTOCAD_CLASS_NAME = "AcDbDictionaryWithDefault";

  /**
   * The default handle
   */
  private DxfHandle defaultHandle;

  /**
   * Starts without a default handle, so lookups of unknown names return null until group 340 is
   * read or set.
   */
  public DxfACDBDICTIONARYWDFLT()
  {
  }

  /**
   * Copy constructor.
   *
   * @param source the source DxfAcdbdictionarywdflt
   * @see de.torrino.dxf.file.DxfHandledObject#getClone()
   */
  public DxfACDBDICTIONARYWDFLT(DxfACDBDICTIONARYWDFLT source)
  {
    super(source);
    // The handle reference is shared with the source, not copied.
    defaultHandle = source.defaultHandle;
  }

  public boolean setGroup(short grpNr, String sval, DxfFile dxffile)
  {
    switch (grpNr)
    {
      case 340:
        // Group 340 holds the default entry as a handle string.
        defaultHandle = handleFromString(sval);
        return true;
      default:
        return super.setGroup(grpNr, sval, dxffile);
    }
  }

  public DxfHandle getDefaultHandle()
  {
    return defaultHandle;
  }

  public void setDefaultHandle(final DxfHandle defaultHandle)
  {
    this.defaultHandle = defaultHandle;
  }

  /**
   * Specialization that will fall back to the default handle, if not contained.
   *
   * @param name the name to search for
   * @return the assigned handle or <tt>null</tt> if not found
   * @see de.torrino.dxf.file.DxfDICTIONARY#getHandle(String)
   */
  public DxfHandle getHandle(final String name)
  {
    // Any name missing from the dictionary yields the default handle; null is returned only when
    // the default handle is also null.
    DxfHandle handle = super.getHandle(name);
    if (handle == null) handle = defaultHandle;
    return handle;
  }

  public void write(ExtendedDxfWriter writer, DxfFile dxffile) throws DxfFileException
  {
    // The dictionary groups are written first, then this subclass marker, so group 340 lands after
    // the marker it belongs to.
    super.write(writer, dxffile);
    writeSubclassMarker(writer, AUTOCAD_CLASS_NAME);
    writer.write(340, defaultHandle);
  }

  /**
   * Returns a deep copy of this DxfACDBDICTIONARYWDFLT.
   *
   * @return a clone of this DxfACDBDICTIONARYWDFLT.
   * @see DxfHandledObject#getClone()
   */
  public DxfHandledObject getClone()
  {
    return new DxfACDBDICTIONARYWDFLT(this);
  }
}
