/*
 * Layers per-entity dimension style overrides, read from "ACAD" extended entity data, on top of a
 * base DIMSTYLE. The constructor reads overrides only when the first ACAD sub-entry holds a single
 * 1000 group equal to "DSTYLE". It then reads the second sub-entry as pairs: a 1070 group naming a
 * code, followed by that code's value group. Lookups return an override where one exists and
 * otherwise defer to the base style.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.eed.DxfExtendedEntityData;
import de.torrino.dxf.file.eed.ExtendedDataEntry;
import de.torrino.dxf.file.eed.RootExtendedDataEntry;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.groups.DxfIntGroup;

/**
 * This class abstracts regular {@link DxfDIMSTYLE} entries plus their override settings.
 */
public class DimStyleOverride extends ExtendedDimStyleSettings {

    /**
     * Indexed by DXF group code. Stays null when no DSTYLE block is present, so every lookup falls
     * through to the base style.
     */
    private DxfGroup[] overrideGroups = null;
    /**
     * Kept to translate variable names into group codes in the name-based lookup.
     */
    private final DxfVersion version;

    public DimStyleOverride(DxfDIMSTYLE baseStyle,
                            DxfExtendedEntityData eed,
                            DxfVersion dxfVersion) {
        super(baseStyle);
        this.version = dxfVersion;

        if (eed != null) {
            RootExtendedDataEntry rootEntry = eed.getRootEntry("ACAD");
            if (rootEntry != null) {
                final ExtendedDataEntry[] mainSubs = rootEntry.getSubEntries();
                // Requires a first sub-entry with no nested entries and at least one further
                // sub-entry holding the override pairs.
                if (mainSubs.length >= 2 && mainSubs[0].getSubEntries() == null) {
                    final DxfGroup[] mainGroups = mainSubs[0].getGroups();
                    if (mainGroups.length == 1) {
                        if (mainGroups[0].getCode() == 1000) {
                            if ("DSTYLE".equals(mainGroups[0].getContentAsString())) {
                                final DxfGroup[] constGroups = mainSubs[1].getGroups();
                                // determine highest group code
                                short maxCode = 0;
                                // Properly iterate over the groups - skip the values because they may appear as 70 group
                                for (int pos = 0; pos < constGroups.length; pos += 2) {
                                    if (constGroups[pos].getCode() == 1070) {
                                        short id = ((DxfIntGroup) constGroups[pos]).getValue();
                                        if (id > maxCode) {
                                            maxCode = id;
                                        }
                                    }
                                }
                                // now that we know the max code, create the group array
                                overrideGroups = new DxfGroup[maxCode + 1];
                                // and fill up all overrides (2 groups at a time)
                                for (int pos = 0; pos < constGroups.length; pos += 2) {
                                    if (constGroups[pos].getCode() == 1070) {
                                        try {
                                            short id = ((DxfIntGroup) constGroups[pos]).getValue();
                                            // The value group is recoded to the override's code; a
                                            // pair whose 1070 group holds 40 stores its value at
                                            // index 40 as a group 40.
                                            overrideGroups[id] = constGroups[pos + 1].getRecodedGroup(id);
                                        } catch (Throwable th) {
                                            // A pair that throws, such as one with a negative code
                                            // or a last code group with no value after it, is
                                            // reported and skipped. The remaining pairs are still
                                            // read.
                                            th.printStackTrace();
                                        }
                                    }
                                }
                            } // DSTYLE
                        } // 1000
                    } // groups[0]
                } // mainSubs
            } // rootEntry
        } // eed
    }

    @Override
    public DxfGroup getGroup(final int code) {
        // Codes outside the array, including negative ones, and codes without an override go to
        // the base style.
        if (overrideGroups != null && code < overrideGroups.length && code >= 0) {
            DxfGroup result = overrideGroups[code];
            if (result != null) {
                return result;
            }
        }
        return super.getGroup(code);
    }

    @Override
    public DxfGroup getGroup(final String varname) {
        return getGroup(DxfDIMSTYLE.getGroupCodeForVariable(version, varname));
    }
}
