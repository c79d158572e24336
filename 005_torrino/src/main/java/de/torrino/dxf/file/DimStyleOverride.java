package de.torrino.dxf.file;

import de.torrino.dxf.file.eed.DxfExtendedEntityData;
import de.torrino.dxf.file.eed.ExtendedDataEntry;
import de.torrino.dxf.file.eed.RootExtendedDataEntry;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.groups.DxfIntGroup;

/**
 * A class to manage DIMSTYLE overridden by AutoCAD aware applications token group 1070.
 */
public class DimStyleOverride extends ExtendedDimStyleSettings
{
  /**
   * EED application name under which the overrides are looked up.
   */
  private static final String ACAD_APPID = "ACAD";
  /**
   * Required content of the first 1000 group in the ACAD section before the second entry is read
   * as overrides.
   */
  private static final String DIMSTYLE_MARKER = "DSTYLE";

  private DxfGroup[] groups = null;
  private final AcadVersion version;

  /**
   * Expected EED layout: an ACAD root whose first sub-entry is a single 1000 group equal to
   * DSTYLE, and whose second entry is a flat list of pairs, each a 1070 group holding a DIMSTYLE
   * code followed by the value group. Any mismatch returns early, leaving groups null, so every
   * lookup falls back to the DIMSTYLE.
   */
  public DimStyleOverride(final DxfDIMSTYLE dimstyle, final DxfExtendedEntityData eed, final AcadVersion version)
  {
    super(dimstyle);
    this.version = version;

    if (eed == null) return; // No EED data at all

    // Check for ACAD entry
    RootExtendedDataEntry acadEED = eed.getRootEntry(ACAD_APPID);
    if (acadEED == null) return; // No ACAD section
    ExtendedDataEntry[] entries = acadEED.getSubEntries();
    if (entries.length < 2) return; // Not enough entries in ACAD section
    if (entries[0].getSubEntries() != null) return; // First entry is no simple group
    final DxfGroup[] markerGroups = entries[0].getGroups();
    if (markerGroups.length != 1) return; // First entry is no single group
    if (markerGroups[0].getCode() != 1000) return; // First entry has wrong token
    if (!DIMSTYLE_MARKER.equals(markerGroups[0].getContentAsString())) return; // Not marked as DIMSTYLE

    // Now mine the groups
    // There may be lots of unwanted junk here!
    final DxfGroup[] subgroups = entries[1].getGroups();

    // First pass only finds the highest code, to size the lookup array; codes 40 and 147 give an
    // array of 148. Since maxCode starts at 0 the array always has at least one slot.
    short maxCode = 0;
    // Even positions hold the 1070 code markers, odd positions their values, so only even-indexed
    // groups are checked.
    for (int g = 0; g < subgroups.length; g+=2)
      if (subgroups[g].getCode() == 1070)
      {
        final short code = ((DxfIntGroup) subgroups[g]).getValue();
        if (code > maxCode) maxCode = code;
      }

    groups = new DxfGroup[maxCode+1];

    for (int g = 0; g < subgroups.length; g+=2)
      if (subgroups[g].getCode() == 1070)
      {
        // A failure on one pair, such as a marker that is no DxfIntGroup, a marker at the very end
        // with no value after it, or a negative code, is printed and skipped so the other
        // overrides still load.
        try
        {
          final short code = ((DxfIntGroup) subgroups[g]).getValue();
          // The value is stored at the index of the DIMSTYLE code it overrides and re-tagged with
          // that code.
          groups[code] = subgroups[g + 1].getRecodedGroup(code);
        }
        catch (Throwable e)
        {
          e.printStackTrace();
        }
      }
  }


  /**
   * Provides access to the EED groups of this {@link DimStyleOverride}.
   * <p/>
   * If there is an overridden group for the specified <tt>grpCode</tt>, the overridden value is returned,
   * otherwise, the defaut value is returned.
   *
   * @param grpCode a code of an EED group. The code doesn't have to be a DXF
   *                code originally associated with a DIMSTYLE value, as
   *                applications are allowed to make up new codes. If these
   *                are based on valid values specified in the DXF reference,
   *                the according value is returned, otherwise an undefined
   *                result is returned. The method only works reliable if
   *                the client knows what codes to query.
   * @return the matching DXF group
   */
  public DxfGroup getGroup(final int grpCode)
  {
    // First try the override
    if (groups != null && grpCode < groups.length && grpCode >= 0)
    {
      // Empty slots are codes not overridden, which fall through to the DIMSTYLE value.
      final DxfGroup overriddenGroup = groups[grpCode];
      if (overriddenGroup != null) return overriddenGroup;
    }
    return super.getGroup(grpCode);
  }

  /**
   * Returns the parameter for a named entity from the DIMSTYLE section (like DIMSCALE).
   *
   * @param varname The name of the style parameter as found in the DIMSTYLE table
   * @return the value (ie: a Group) or <code>null</code>, if not found
   */
  public DxfGroup getGroup(String varname)
  {
    // Names are mapped to codes per DXF version, so the same name can reach a different slot in
    // another version.
    return getGroup(DxfDIMSTYLE.getCodeFor(version, varname));
  }
}
