/*
 * Describes the code pages a DXF file's $DWGCODEPAGE value can name, as a fixed set of shared
 * instances built at class load. Each instance pairs a Unicode mapper with the DXF name and, for
 * some, an i18n key for a display name. Through EnumValue the short name is the DXF name, the long
 * name comes from I18n when a key exists, and preferences store and compare the DXF name. The
 * static block registers the resource bundle during class initialisation, before any long name can
 * be looked up.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.Unicode;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.EnumValue;

import java.util.Locale;
import java.util.prefs.Preferences;

/**
 * A codepage to be used for $DWGCODEPAGE.
 */
public class DxfCodePage implements EnumValue {
    static {
        // Make sure i18n is OK
        I18n.addAppResourceBase("de.torrino.dxf.file.DxfReaderResourceBundle");
    }

    /**
     * UNSET is left out of CODEPAGES, so anything offering choices from that array never lists it.
     */
    public static final DxfCodePage CODEPAGE_UNSET = new DxfCodePage(Unicode.UC_UNSET, "<UNSET>", "cpUnset");
    public static final DxfCodePage CODEPAGE_ANSI_1252 = new DxfCodePage(Unicode.UC_ANSI_1252, "ANSI_1252", "cpAnsi1252");
    public static final DxfCodePage CODEPAGE_ISO_1 = new DxfCodePage(Unicode.UC_ISO_1, "ISO8859_1", "cpISO_1");
    public static final DxfCodePage CODEPAGE_ISO_2 = new DxfCodePage(Unicode.UC_ISO_2, "ISO8859_2", "cpISO_2");

    public static final DxfCodePage CODEPAGE_DOS437 = new DxfCodePage(Unicode.UC_DOS437, "DOS437", "cpDOS437");
    /**
     * The two-argument constructor gives a null long-name key, so getLongName returns null for
     * DOS850 and the other pages built this way.
     */
    public static final DxfCodePage CODEPAGE_DOS850 = new DxfCodePage(Unicode.UC_DOS850, "DOS850");
    public static final DxfCodePage CODEPAGE_DOS852 = new DxfCodePage(Unicode.UC_DOS852, "DOS852");
    public static final DxfCodePage CODEPAGE_DOS855 = new DxfCodePage(Unicode.UC_DOS855, "DOS855");
    public static final DxfCodePage CODEPAGE_DOS857 = new DxfCodePage(Unicode.UC_DOS857, "DOS857");
    public static final DxfCodePage CODEPAGE_DOS860 = new DxfCodePage(Unicode.UC_DOS860, "DOS860");
    public static final DxfCodePage CODEPAGE_DOS861 = new DxfCodePage(Unicode.UC_DOS861, "DOS861");
    public static final DxfCodePage CODEPAGE_DOS863 = new DxfCodePage(Unicode.UC_DOS863, "DOS863");
    public static final DxfCodePage CODEPAGE_DOS864 = new DxfCodePage(Unicode.UC_DOS864, "DOS864");
    public static final DxfCodePage CODEPAGE_DOS865 = new DxfCodePage(Unicode.UC_DOS865, "DOS865");
    public static final DxfCodePage CODEPAGE_DOS869 = new DxfCodePage(Unicode.UC_DOS869, "DOS869");
    public static final DxfCodePage CODEPAGE_MAC = new DxfCodePage(Unicode.UC_MAC, "MAC_ROMAN", "cpMacRoman");

    public static final DxfCodePage CODEPAGE_ANSI_874 = new DxfCodePage(Unicode.UC_ANSI_874, "ANSI_874");
    public static final DxfCodePage CODEPAGE_ANSI_932 = new DxfCodePage(Unicode.UC_ANSI_932, "ANSI_932");
    public static final DxfCodePage CODEPAGE_ANSI_936 = new DxfCodePage(Unicode.UC_ANSI_936, "ANSI_936");
    public static final DxfCodePage CODEPAGE_ANSI_949 = new DxfCodePage(Unicode.UC_ANSI_949, "ANSI_949");
    public static final DxfCodePage CODEPAGE_ANSI_950 = new DxfCodePage(Unicode.UC_ANSI_950, "ANSI_950");

    /**
     * Holds 20 entries: every constant above except CODEPAGE_UNSET, with ANSI_1252 first and
     * DOS437 second, ahead of the ISO pages.
     */
    public static final DxfCodePage[] CODEPAGES = new DxfCodePage[] {
            CODEPAGE_ANSI_1252,
            CODEPAGE_DOS437,
            CODEPAGE_ISO_1,
            CODEPAGE_ISO_2,
            CODEPAGE_DOS850,
            CODEPAGE_DOS852,
            CODEPAGE_DOS855,
            CODEPAGE_DOS857,
            CODEPAGE_DOS860,
            CODEPAGE_DOS861,
            CODEPAGE_DOS863,
            CODEPAGE_DOS864,
            CODEPAGE_DOS865,
            CODEPAGE_DOS869,
            CODEPAGE_MAC,
            CODEPAGE_ANSI_874,
            CODEPAGE_ANSI_932,
            CODEPAGE_ANSI_936,
            CODEPAGE_ANSI_949,
            CODEPAGE_ANSI_950
    };

    /**
     * The UnicodeMapper.
     */
    private final Unicode.UnicodeMapper mapper;
    /**
     * The name of the codepage as defined by AutoCAD.
     */
    private final String dxfName;

    /**
     * Resource key for the localised long name, or null when the page has none.
     */
    private final String longNameKey;

    private DxfCodePage(Unicode.UnicodeMapper mapper, String dxfName, String longNameKey) {
        this.mapper = mapper;
        this.dxfName = dxfName;
        this.longNameKey = longNameKey;
    }

    private DxfCodePage(Unicode.UnicodeMapper mapper, String dxfName) {
        this(mapper, dxfName, null);
    }

    /**
     * Gets the UnicodeMapper.
     *
     * @return the mapper
     */
    public Unicode.UnicodeMapper getMapper() {
        return mapper;
    }

    /**
     * Gets the Dxf name.
     *
     * @return the dxfName
     */
    public String getDxfName() {
        return dxfName;
    }

    /**
     * The locale is ignored; the short name is always the DXF name, for example "DOS437".
     */
    public String getShortName(Locale locale) {
        return getDxfName();
    }

    public String getLongName(Locale locale) {
        // For CODEPAGE_ISO_1 this looks up "cpISO_1" in the given locale; pages without a key
        // yield null instead of a text.
        if (longNameKey != null) {
            return I18n.getString(longNameKey, locale);
        } else {
            return null;
        }
    }

    public void storeTo(Preferences prefs, String name) {
        // Only the DXF name is stored, so a page is recovered later by matching that string.
        prefs.put(name, dxfName);
    }

    public boolean isEqualTo(Preferences prefs, String name) {
        // An absent key gives null from prefs.get, which never equals dxfName, so the result is
        // false.
        return dxfName.equals(prefs.get(name, null));
    }

    public Object getRealValue() {
        // Each instance is its own real value, so callers get the DxfCodePage itself.
        return this;
    }
}
