package de.torrino.dxf.file;

import unnamed.CodeTypes;
import unnamed.ShortGroupValue;
import unnamed.EedAppEntry;
import unnamed.EedList;
import unnamed.EedNode;

/**
 * To extract the style override database from the (deprecated) application extension.<br/>
 * The overrides may be contained in XData with the application ID {@code ACAD}.
 * It contains two entries, the first being a single {@code DSTYLE} marker tag, the second being
 * the actual overrides for the current dimstyle. In these overrides, each 1070 tag holding
 * the group code is followed by its value.
 */
public final class DimStyleExtension extends HeaderValueReader {

    private CodeTypes[] overrides = null;
    private final AcadVersion version;

    public DimStyleExtension(final DxfDIMSTYLE dimStyle, final EedList xdata, final AcadVersion version) {
        super(dimStyle);
        this.version = version;
        if (xdata != null) {
            final EedAppEntry dimStyleVars = xdata.findEntry("ACAD");
            if (dimStyleVars != null) {
                final EedNode[] entries = dimStyleVars.getChildren();
                if (entries.length >= 2) {
                    // first entry is the 1000 "DSTYLE" marker,
                    // second entry is the list of 1070 code / value pairs
                    if (entries[0].getChildren() == null) {
                        final CodeTypes[] tags = entries[0].getValues(false);
                        if (tags.length == 1 && tags[0].getCode() == 1000 && "DSTYLE".equals(tags[0].getString())) {
                            // we have to determine how big the overrides array shall be
                            final CodeTypes[] codeTypes = entries[1].getValues(false);
                            short length = 0;
                            for (int i = 0; i < codeTypes.length; i += 2) {
                                if (codeTypes[i].getCode() == 1070) {
                                    final short c = ((ShortGroupValue) codeTypes[i]).getShortValue();
                                    if (c > length) length = c;
                                }
                            }
                            // now we can create the array
                            overrides = new CodeTypes[length + 1];
                            // and fill it up
                            for (int i = 0; i < codeTypes.length; i += 2) {
                                if (codeTypes[i].getCode() == 1070) {
                                    try {
                                        final short code = ((ShortGroupValue) codeTypes[i]).getShortValue();
                                        overrides[code] = codeTypes[i + 1].withGroupCode(code);
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final CodeTypes getOverride(final int code) {
        final CodeTypes override;
        if (overrides != null && code < overrides.length && code >= 0 && (override = overrides[code]) != null) return override;
        return super.getOverride(code);
    }

    @Override
    public final CodeTypes getOverride(final String property) {
        return getOverride(DxfDIMSTYLE.getCodeFor(version, property));
    }

}
