package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfGroup;

/**
 * Delegates every lookup to the wrapped settings. A null wrapped settings behaves as an empty one:
 * every lookup misses, so the typed getters return their defaults.
 */
public class ExtendedDimStyleSettings implements DimStyleSettings
{
  private final DimStyleSettings settings;

  public ExtendedDimStyleSettings(DimStyleSettings settings)
  {
    this.settings = settings;
  }

  @Override
  public DxfGroup getGroup(int groupCode)
  {
    // With no wrapped settings there is no group at all, so callers get their default value
    // instead of an exception.
    return settings != null ? settings.getGroup(groupCode) : null;
  }

  @Override
  public DxfGroup getGroup(String dxfName)
  {
    return settings != null ? settings.getGroup(dxfName) : null;
  }


  @Override
  public boolean hasGroup(int groupCode)
  {
    // Presence is derived from getGroup, so a subclass overriding getGroup changes what hasGroup
    // reports as well.
    return getGroup(groupCode) != null;
  }

  /**
   * Finds out, if the dimstylesettings have the group with given name
   *
   * @param dxfName Symbolic DXF group name (of a group which MUST appear in the
   *                VARIABLES section)
   */
  @Override
  public boolean hasGroup(String dxfName)
  {
    return getGroup(dxfName) != null;
  }

  /**
   * Returns the double value with the group which has the symbolic DXF
   * group name given or <CODE>defaultValue</CODE> it there is not such group
   *
   * @throws ClassCastException If the content of the group is not of type
   *                            <CODE>Double</CODE>
   */
  @Override
  public double getDoubleValue(String dxfName, double defaultValue) throws ClassCastException
  {
    return extractDouble(getGroup(dxfName), defaultValue);
  }

  /**
   * Returns the double value with the group which has the symbolic DXF
   * group code given or <CODE>defaultValue</CODE> it there is not such group
   *
   * @throws ClassCastException If the content of the group is not of type
   *                            <CODE>Double</CODE>
   */
  @Override
  public double getDoubleValue(int groupCode, double defaultValue) throws ClassCastException
  {
    return extractDouble(getGroup(groupCode), defaultValue);
  }

  /**
   * Returns the double value with the group which has the symbolic DXF
   * group name given or 0 if there is not such group.
   *
   * @throws ClassCastException If the content of the group is not of type
   *                            <CODE>Double</CODE>
   */
  @Override
  public double getDoubleValue(String dxfName) throws ClassCastException
  {
    return extractDouble(getGroup(dxfName), 0.0);
  }

  /**
   * Returns the double value with the group which has the symbolic DXF
   * group code given or 0 if there is not such group.
   *
   * @throws ClassCastException If the content of the group is not of type
   *                            <CODE>Double</CODE>
   */
  @Override
  public double getDoubleValue(int groupCode) throws ClassCastException
  {
    return extractDouble(getGroup(groupCode), 0);
  }

  /**
   * Returns the content of the given group casted to a double value (or a
   * default value if there is no such group [i.e. <CODE>grp</CODE> is <CODE>null</CODE>]).
   *
   * @throws ClassCastException If the content of the group is not of type
   *                            <CODE>Double</CODE>
   */
  private static double extractDouble(DxfGroup grp, double defaultValue) throws ClassCastException
  {
    if (grp != null)
    {
      // There is no numeric conversion here. Content of another type, e.g. a Short, throws
      // ClassCastException. Null content passes the cast and then fails with NullPointerException
      // on unboxing.
      return ((Double) grp.getContent()).doubleValue();
    }
    else
    {
      return defaultValue;
    }
  }

  /**
   * Returns the short integer value with the group which has the symbolic DXF
   * group name given or <CODE>defaultValue</CODE> it there is not such group
   *
   * @throws ClassCastException If the content of the group is not of type
   *                            <CODE>Short</CODE>
   */
  @Override
  public short getShortValue(String dxfName, short defaultValue) throws ClassCastException
  {
    return extractShort(getGroup(dxfName), defaultValue);
  }

  /**
   * Returns the short integer value with the group which has the symbolic DXF
   * group code given or <CODE>defaultValue</CODE> it there is not such group
   *
   * @throws ClassCastException If the content of the group is not of type
   *                            <CODE>Short</CODE>
   */
  @Override
  public short getShortValue(int groupCode, short defaultValue) throws ClassCastException
  {
    return extractShort(getGroup(groupCode), defaultValue);
  }

  /**
   * Returns the short integer value with the group which has the symbolic DXF
   * group name given, or 0 if there is not such group.
   *
   * @throws ClassCastException If the content of the group is not of type
   *                            <CODE>Short</CODE>
   */
  @Override
  public short getShortValue(String dxfName) throws ClassCastException
  {
    return extractShort(getGroup(dxfName), (short) 0);
  }

  /**
   * Returns the short integer value with the group which has the symbolic DXF
   * group code given, or 0 if there is not such group.
   *
   * @throws ClassCastException If the content of the group is not of type
   *                            <CODE>Short</CODE>
   */
  @Override
  public short getShortValue(int groupCode) throws ClassCastException
  {
    return extractShort(getGroup(groupCode), (short) 0);
  }

  /**
   * Returns the content of the given group casted to a short value (or a
   * default value if there is no such group [i.e. <CODE>grp</CODE> is <CODE>null</CODE>]).
   *
   * @throws ClassCastException If the content of the group is not of type
   *                            <CODE>Short</CODE>
   */
  private static short extractShort(DxfGroup grp, short defaultValue) throws ClassCastException
  {
    if (grp != null)
    {
      // An Integer or Double content is not narrowed to short. It throws ClassCastException
      // instead.
      return ((Short) grp.getContent()).shortValue();
    }
    else
    {
      return defaultValue;
    }
  }

  /**
   * Returns the string value with the group which has the symbolic DXF
   * group name given or <CODE>defaultValue</CODE> it there is not such group
   */
  @Override
  public String getStringValue(String dxfName, String defaultValue)
  {
    return extractString(getGroup(dxfName), defaultValue);
  }

  /**
   * Returns the string value with the group which has the symbolic DXF
   * group code given or <CODE>defaultValue</CODE> it there is not such group
   */
  @Override
  public String getStringValue(int groupCode, String defaultValue)
  {
    return extractString(getGroup(groupCode), defaultValue);
  }

  /**
   * Returns the string value with the group which has the symbolic DXF
   * group name given or <CODE>null</CODE> if there is not such group.
   */
  @Override
  public String getStringValue(String dxfName)
  {
    return extractString(getGroup(dxfName), null);
  }

  /**
   * Returns the string value with the group which has the symbolic DXF
   * group code given or <CODE>null</CODE> if there is not such group.
   */
  @Override
  public String getStringValue(int groupCode)
  {
    return extractString(getGroup(groupCode), null);
  }

  /**
   * Returns the content of the given group casted to a string value (or a
   * default value if there is no such group [i.e. <CODE>grp</CODE> is <CODE>null</CODE>]).
   */
  private static String extractString(DxfGroup grp, String defaultValue)
  {
    // Unlike the numeric getters, this never fails on the content type, since any group can be
    // rendered as a string.
    return grp != null ? grp.getContentAsString() : defaultValue;
  }

  /**
   * Gets the settings' arrow head block (either directly via DIMBLK for old
   * DXF files or via the block record handle !DIMBLK for new ones).
   *
   * @param dxf The DXF file to look for the block
   * @return The arrow head block (if any, otherwise <code>null</code>
   */
  @Override
  public DxfBLOCK getArrowHeadBlock(DxfFile dxf)
  {
    // The version decides where the block is found. From ACAD 2000 on, !DIMBLK holds a block
    // record handle. Older files store the block name itself under DIMBLK.
    if (dxf.getVersion().isSameOrNewer(DxfVersion.VERSION_ACAD_2000))
    {
      // A missing !DIMBLK group hands null to parseHandle.
      return dxf.getBlockViaBlockRecord(DxfHandle.parseHandle(getStringValue("!DIMBLK")));
    }
    else
    {
      return dxf.getBlock(getStringValue("DIMBLK"));
    }
  }
}
