package de.torrino.dxf.file;

/**
 * An <em>ACDBPLACEHOLDER</em> object.
 *
 * @see DxfDICTIONARY
 */
public class DxfACDBPLACEHOLDER extends DxfSkippedHandledObject
{
  public DxfACDBPLACEHOLDER()
  {
  }

  /**
   * Copy constructor.
   *
   * @param object the source DxfAcdbplaceholder
   * @see de.torrino.dxf.file.DxfHandledObject#getClone()
   */
  public DxfACDBPLACEHOLDER(DxfACDBPLACEHOLDER object)
  {
    // No own state, so the superclass copy is all that is needed.
    super(object);
  }

  /**
   * Returns the (empty) autoCAD class marker for this object.
   *
   * @return an empty string
   */
  public String getMainAutocadClassName()
  {
    // Has no class marker of its own, returned as an empty string rather than null.
    return "";
  }

  /**
   * Returns a deep copy of this DxfACDBPLACEHOLDER.
   *
   * @return a clone of this DxfACDBPLACEHOLDER.
   * @see DxfHandledObject#getClone()
   */
  public DxfHandledObject getClone()
  {
    return new DxfACDBPLACEHOLDER(this);
  }
}
