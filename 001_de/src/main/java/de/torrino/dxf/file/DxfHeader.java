/*
 * Holds a drawing's HEADER section as named variables, each mapped to one group value, and keeps
 * the order in which names first appeared so that write emits them in that order. read consumes
 * groups until ENDSEC. A group 9 sets the current variable name, and coordinate groups 10/20/30
 * are gathered into one point that is stored when the next name or ENDSEC arrives; other groups
 * are stored as read. The typed getters look values up by normalized name and fall back to
 * defaults when a variable is missing or held in another group type. The code page and version are
 * derived lazily and cached, and setVariableValue clears the matching cache when $DWGCODEPAGE or
 * $ACADVER changes.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfFloatGroup;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.groups.DxfIntGroup;
import de.torrino.dxf.file.groups.DxfPoint2DGroup;
import de.torrino.dxf.file.groups.DxfPoint3DGroup;
import de.torrino.dxf.file.groups.DxfStringGroup;
import de.torrino.dxf.file.io.DxfGroupAccess;
import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.trafo.Point3D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DxfHeader extends DxfSection
{
    public final static String SECTION_NAME = "HEADER";

    /**
     * These are the standard group codes for common value kinds. The CODE_ constants below reuse
     * them, and read switches on them to decide how each incoming group is handled.
     */
    public final static short STD_CODE_STRING = 1;
    public final static short STD_CODE_STYLE = 2;
    public final static short STD_CODE_INTFLAG = 70;
    public final static short STD_CODE_X_COORD = 10;
    public final static short STD_CODE_Y_COORD = 20;
    public final static short STD_CODE_Z_COORD = 30;
    public final static short STD_CODE_FLOAT = 40;
    public final static short STD_CODE_ANGLE = 50;

    // --- global variables ---

    public final static String VAR_ACADVER = "$ACADVER";
    public final static short  CODE_ACADVER = STD_CODE_STRING;

    public final static String VAR_ACADMAINTVER = "$ACADMAINTVER";
    public final static short  CODE_ACADMAINTVER = STD_CODE_INTFLAG;
    /**
     * createDefault writes this maintenance version only for versions newer than R12.
     */
    public final static short  DEFAULT_VALUE_ACADMAINTVER = 0;

    public final static String VAR_ATTMODE  = "$ATTMODE";
    public final static short  CODE_ATTMODE = STD_CODE_INTFLAG;

    public final static String VAR_DWGCODEPAGE = "$DWGCODEPAGE";
    /**
     * Group 3 is not one of read's explicit cases, so the code page name reaches the default
     * branch, where it is checked against the supported encodings.
     */
    public final static short  CODE_DWGCODEPAGE = 3;

    public final static String VAR_EXTMAX = "$EXTMAX";
    public final static short  CODE_EXTMAX_X = STD_CODE_X_COORD;
    public final static short  CODE_EXTMAX_Y = STD_CODE_Y_COORD;
    public final static short  CODE_EXTMAX_Z = STD_CODE_Z_COORD;

    public final static String VAR_EXTMIN = "$EXTMIN";
    public final static short  CODE_EXTMIN_X = STD_CODE_X_COORD;
    public final static short  CODE_EXTMIN_Y = STD_CODE_Y_COORD;
    public final static short  CODE_EXTMIN_Z = STD_CODE_Z_COORD;

    public final static String VAR_FILLMODE = "$FILLMODE";
    public final static short  CODE_FILL_MODE = STD_CODE_INTFLAG;

    public final static String VAR_INSBASE = "$INSBASE";
    public final static short  CODE_INSBASE_X = STD_CODE_X_COORD;
    public final static short  CODE_INSBASE_Y = STD_CODE_Y_COORD;
    public final static short  CODE_INSBASE_Z = STD_CODE_Z_COORD;

    public final static String VAR_LTSCALE = "$LTSCALE";
    public final static short  CODE_LTSCALE = STD_CODE_FLOAT;

    public final static String VAR_PDMODE = "$PDMODE";
    public final static short  CODE_PDMODE = STD_CODE_INTFLAG;

    public final static String VAR_PDSIZE = "$PDSIZE";
    public final static short  CODE_PDSIZE = STD_CODE_FLOAT;

    public final static String VAR_HANDLING = "$HANDLING";
    public final static short  CODE_HANDLING = STD_CODE_INTFLAG;

    public final static String VAR_HANDSEED = "$HANDSEED";
    /**
     * The handle seed uses group 5, which also falls into read's default branch and is stored
     * unchanged.
     */
    public final static short  CODE_HANDSEED = 5;

    public final static String VAR_SPLFRAME = "$SPLFRAME";
    public final static short  CODE_SPLFRAME = STD_CODE_INTFLAG;

    // ---

    public final static short  VARIABLE_NAME_GROUP_CODE = 9;

    /**
     * Pairs a variable name with its group. write emits entry.name, so the stored name decides the
     * spelling in the output.
     */
    static final class VariableEntry
    {
        String name;
        DxfGroup group;
        public VariableEntry(String name, DxfGroup group) {
            this.name = name;
            this.group = group;
        }
    }

    // ===

    private List/*<String>*/ variableOrder;
    /**
     * Maps each name to its entry. variableOrder lists every key once, in first-insertion order,
     * and write walks that list, so the map and the list must change together.
     */
    private Map/*<String,VariableEntry>*/ variables;
    /**
     * Holds the cached code page; null means it is not yet derived from $DWGCODEPAGE.
     */
    private DxfCodePage codePage = null;
    /**
     * Holds the cached version; null means getVersion parses $ACADVER again on its next call.
     */
    private DxfVersion version;

    /**
     * codePage must be non-null, because its DXF name is read for $DWGCODEPAGE.
     */
    static DxfHeader createDefault(DxfVersion version, DxfCodePage codePage)
    {
        DxfHeader header = new DxfHeader();
        try {
            header.setVariableValue(VAR_ACADVER,
                new DxfStringGroup(DxfHeader.CODE_ACADVER, version.toString()));
            // Versions after R12 get $ACADMAINTVER 0 and $HANDLING 1. R12 and older get $HANDLING
            // 0 and no maintenance version.
            if (version.compareTo(DxfVersion.VERSION_ACAD_R12) > 0) {
                header.setVariableValue(VAR_ACADMAINTVER,
                    new DxfIntGroup(DxfHeader.CODE_ACADMAINTVER,
                        DxfHeader.DEFAULT_VALUE_ACADMAINTVER));
                header.setVariableValue(VAR_HANDLING,
                    new DxfIntGroup(DxfHeader.CODE_HANDLING, (short)1));
            } else {
                header.setVariableValue(VAR_HANDLING,
                    new DxfIntGroup(DxfHeader.CODE_HANDLING, (short)0));
            }
            // The handle seed starts at "1" for a new drawing.
            header.setVariableValue(VAR_HANDSEED,
                new DxfStringGroup(DxfHeader.CODE_HANDSEED, "1"));
            header.setVariableValue(VAR_DWGCODEPAGE,
                new DxfStringGroup(DxfHeader.CODE_DWGCODEPAGE, codePage.getDxfName()));
        } catch (DxfFileException de) {
            de.printStackTrace(); // no wrong values, should not happen
        }

        return header;
    }

    /**
     * Starts with no variables; version stays null, so getVersion falls back to R12 until $ACADVER
     * is set.
     */
    public DxfHeader()
    {
        super(SECTION_NAME);

        variables = new HashMap();
        variableOrder = new ArrayList();
    }

    /**
     * Copies the name order and puts the same VariableEntry objects into the new map, so both
     * headers share entries until one of them is replaced by setVariableValue.
     */
    public DxfHeader(DxfHeader header)
    {
        super(header);

        variableOrder = new ArrayList(header.variableOrder.size());
        variables = new HashMap();
        for (Iterator i = header.variableOrder.iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            variableOrder.add(key);
            variables.put(key, header.variables.get(key));
        }
        codePage = header.codePage;
        version  = header.version;

        try {
            // If the source has no $HANDLING, one is appended from the source's version: 1 for R13
            // or newer, 0 otherwise.
            if (header.getVariableValue(VAR_HANDLING) == null) {
                putVariable(VAR_HANDLING,
                    new DxfIntGroup(DxfHeader.CODE_HANDLING,
                                    (short)(header.isR13orNewer() ? 1 : 0)));
            }
        } catch (DxfFileException de) { }
    }

    /**
     * Reads groups until a group 0 ENDSEC. Any other group 0 throws with its content and line
     * number, so only HEADER variables may appear in between.
     */
    @Override
    public void read(DxfGroupAccess dxf, DxfReporter r)
            throws DxfFileException
    {
        DxfGroup data;
        // Collects groups 10/20/30 of the current variable, and hasY/hasZ record which dimensions
        // arrived so the right group type is stored.
        Point3D vector = null;
        String currentVariableName = "";
        boolean hasY = false, hasZ = false;

        for (;;) {
            data = dxf.readGroup();

            switch (data.getCode()) {

                case 0:
                    if ("ENDSEC".equals(data.getContentAsString())) {
                        // Flushes a pending point before returning; every point is stored with
                        // code 10, whatever its variable. For example, $EXTMIN with only 10 and 20
                        // becomes a DxfPoint2DGroup, a 30 without a 20 still gives a
                        // DxfPoint3DGroup, and a lone 10 gives a DxfFloatGroup.
                        if (vector != null) {
                            if (hasZ) {
                                putVariable(currentVariableName,
                                    new DxfPoint3DGroup(CODE_INSBASE_X, vector));
                            } else if (hasY) {
                                putVariable(currentVariableName,
                                    new DxfPoint2DGroup(CODE_INSBASE_X, vector.x, vector.y));
                            } else {
                                putVariable(currentVariableName,
                                    new DxfFloatGroup(CODE_INSBASE_X, vector.x));
                            }
                        }
                        return;
                    }
                    throw new DxfFileException("err!InHeader",
                        new String[] { data.getContentAsString(), String.valueOf(dxf.getLineNr()) });

                case VARIABLE_NAME_GROUP_CODE:
                    // A new name first stores the previous variable's point and resets the flags,
                    // so coordinates never leak into the next variable. A name followed by no data
                    // group is never stored.
                    if (vector != null) {
                        if (hasZ) {
                            putVariable(currentVariableName,
                                new DxfPoint3DGroup(CODE_INSBASE_X, vector));
                        } else if (hasY) {
                            putVariable(currentVariableName,
                                new DxfPoint2DGroup(CODE_INSBASE_X, vector.x, vector.y));
                        } else {
                            putVariable(currentVariableName,
                                new DxfFloatGroup(CODE_INSBASE_X, vector.x));
                        }
                        vector = null;
                        hasY = false;
                        hasZ = false;
                    }
                    currentVariableName = data.getContentAsString();
                    break;

                // Stores the string as read and reports $ACADVER as status.
                case STD_CODE_STRING:
                    if (currentVariableName.equals(VAR_ACADVER)) {
                        r.showStatus("   " + VAR_ACADVER + "=" + data.getContentAsString());
                    }
                    putVariable(currentVariableName, data);
                    break;

                // Integer flag, float and angle groups are stored unchanged.
                case STD_CODE_INTFLAG:
                case STD_CODE_FLOAT:
                case STD_CODE_ANGLE:
                    putVariable(currentVariableName, data);
                    break;

                // A repeated coordinate code overwrites the earlier value. The number comes from
                // dxf.valToDouble, not from the group object.
                case STD_CODE_X_COORD:
                    if (vector == null) {
                        vector = new Point3D();
                    }
                    vector.x = dxf.valToDouble();
                    break;

                case STD_CODE_Y_COORD:
                    if (vector == null) {
                        vector = new Point3D();
                    }
                    hasY = true;
                    vector.y = dxf.valToDouble();
                    break;

                case STD_CODE_Z_COORD:
                    if (vector == null) {
                        vector = new Point3D();
                    }
                    hasZ = true;
                    vector.z = dxf.valToDouble();
                    break;

                // Any other code is stored as read. For $DWGCODEPAGE with code 3, the cached code
                // page is cleared and derived again from the new name.
                default:
                    putVariable(currentVariableName, data);
                    if (currentVariableName.equals(VAR_DWGCODEPAGE) &&
                        data.getCode() == CODE_DWGCODEPAGE) {
                        r.showStatus("   " + VAR_DWGCODEPAGE + "=" +
                                     data.getContentAsString());
                        // check for invalid code page
                        codePage = null;
                        DxfCodePage dxcp = getCodePage();
                        // An unknown name yields CODEPAGE_UNSET, and the probe is skipped.
                        if (dxcp != DxfCodePage.CODEPAGE_UNSET) {
                            // Decodes six ASCII bytes with the code page's mapper, using '?' for
                            // unmappable bytes. A result equal to the unsupported-encoding marker
                            // counts as an unusable encoding.
                            String result = dxcp.getMapper()
                                 .bytesToUnicode(
                                    new byte[] {
                                        (byte)'E', (byte)'N', (byte)'D',
                                        (byte)'S', (byte)'E', (byte)'F' }, 0, 6, '?');
                            if ("?<UNSUPPORTED ENCODING>?".equals(result)) {
                                // The cached code page becomes UNSET, so later getCodePage calls
                                // do not look the name up again.
                                codePage = DxfCodePage.CODEPAGE_UNSET;
                                 r.showWarningRes("err!UnsupportedCodepage",
                                    new String[] { data.getContentAsString(), String.valueOf(dxf.getLineNr()) });
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Get the code page for this drawing as described in the header
     * section <code>$DWGCODEPAGE</code>.
     * <p>
     * If no known code page was found in the header,
     * {@link DxfCodePage#CODEPAGE_UNSET}
     * will be returned. Otherwise, the found code page will be returned.
     *
     * @return the code page
     */
    public DxfCodePage getCodePage()
    {
        // With $DWGCODEPAGE missing the name is null, which yields CODEPAGE_UNSET, and that result
        // is cached as well.
        if (codePage == null) {
            codePage = getCodePage(getStringVar(VAR_DWGCODEPAGE));
        }
        return codePage;
    }

    /**
     * Behaves like getCodePage(String), except that a null or unknown name returns defaultCodePage
     * instead of CODEPAGE_UNSET.
     */
    public static DxfCodePage getCodePage(String name, DxfCodePage defaultCodePage)
    {
        DxfCodePage result = getCodePage(name);
        if (result == DxfCodePage.CODEPAGE_UNSET) {
            return defaultCodePage;
        }
        return result;
    }

    /**
     * Get the supported {@link DxfCodePage DxfCodePage}
     * instance for the given DXF code page name.
     *
     * @see #getCodePage()
     * @return the matching code page, or {@link DxfCodePage#CODEPAGE_UNSET}
     */
    public static DxfCodePage getCodePage(String dxfName)
    {
        // Scans CODEPAGES in order, comparing names case-insensitively; the first match wins.
        DxfCodePage result = DxfCodePage.CODEPAGE_UNSET;

        if (dxfName != null) {
            for (int i = 0; i < DxfCodePage.CODEPAGES.length; i++) {
                if (dxfName.equalsIgnoreCase(DxfCodePage.CODEPAGES[i].getDxfName())) {
                    return DxfCodePage.CODEPAGES[i];
                }
            }
        }
        return result;
    }

    /**
     * Stores the name exactly as given, without normalizing it. A name seen again replaces its
     * value but keeps its original position.
     */
    private void putVariable(String name, DxfGroup data)
    {
        VariableEntry realName = new VariableEntry(name, data);
        if (!variables.containsKey(name)) {
            variableOrder.add(name);
        }
        variables.put(name, realName);
    }

    /**
     * Upper-cases the name and adds a missing "$": "extmin" becomes "$EXTMIN", and "$ltscale"
     * becomes "$LTSCALE".
     */
    private static String normalizeVariableName(String s)
    {
        if (!s.startsWith("$")) {
            return "$" + s.toUpperCase();
        }
        return s.toUpperCase();
    }

    /**
     * Returns null when the variable is not defined.
     */
    public String getStringVar(String varName)
    {
        return getVariableContent(normalizeVariableName(varName));
    }

    private String getVariableContent(String varName)
    {
        String result = null;
        DxfGroup data = getVariableValue(varName);
        if (data != null) {
            result = data.getContentAsString();
        }
        return result;
    }

    /**
     * The default is narrowed to short as well, so a value outside the short range wraps.
     */
    public short getIntVar(String varName, int defaultValue)
    {
        return getIntValue(varName, defaultValue);
    }

    public short getIntVar(String varName)
    {
        return getIntVar(varName, 0);
    }

    /**
     * A defined variable held in a non-integer group reads as 0 through getIntVar, so it gives
     * false, not defaultValue.
     */
    public boolean getBooleanVar(String varName, boolean defaultValue)
    {
        if (isDefinedVariable(varName)) {
            return getIntVar(varName) != 0;
        }
        return defaultValue;
    }

    public double getFloatVar(String varName, double defaultValue)
    {
        return getFloatValue(varName, defaultValue);
    }

    /**
     * An undefined variable gives false.
     */
    public boolean getBooleanVar(String varName)
    {
        return isDefinedVariable(varName) &&
               getIntVar(varName) != 0;
    }

    /**
     * A group of another type raises ClassCastException, which leaves the default in place.
     */
    private short getIntValue(String name, int defaultValue)
    {
        short result = (short)defaultValue;
        DxfGroup group = getVariableValue(name);
        if (group != null) {
            try {
                result = ((DxfIntGroup)group).getValue();
            } catch (ClassCastException cce) {
                // bad file, leave default
            }
        }
        return result;
    }

    private double getFloatValue(String name, double defaultValue)
    {
        double result = defaultValue;
        DxfGroup group = getVariableValue(name);
        if (group != null) {
            try {
                result = ((DxfFloatGroup)group).getValue();
            } catch (ClassCastException cce) {
                // bad file, leave default
            }
        }
        return result;
    }

    /**
     * Returns null when the variable is missing or not held in a DxfPoint3DGroup.
     */
    private Point3D getPoint3DValue(String name)
    {
        DxfGroup grp = getVariableValue(name);
        if (grp != null) {
            try {
                return ((DxfPoint3DGroup)grp).getValue();
            } catch (ClassCastException cce) {
                // bad file, leave default
            }
        }
        return null;
    }

    public boolean isDefinedVariable(String varName)
    {
        return variables.containsKey(normalizeVariableName(varName));
    }

    // --- variable content getters ---

    public String getACADVER()
    {
        return getVariableContent(VAR_ACADVER);
    }

    public short getATTMODE()
    {
        // $ATTMODE defaults to 1 when missing.
        return getIntValue(VAR_ATTMODE, 1);
    }

    public String getDWGCODEPAGE()
    {
        return getVariableContent(VAR_DWGCODEPAGE);
    }

    public Point3D getEXTMAX()
    {
        return getPoint3DValue(VAR_EXTMAX);
    }

    public Point3D getEXTMIN()
    {
        return getPoint3DValue(VAR_EXTMIN);
    }

    public boolean getFILLMODE()
    {
        // $FILLMODE counts as off when missing.
        return getIntValue(VAR_FILLMODE, 0) != 0;
    }


    public Point3D getINSBASE()
    {
        return getPoint3DValue(VAR_INSBASE);
    }

    /**
     * Get point mode.
     *
     * @return the point mode
     */
    public short getPDMODE()
    {
        return getIntValue(VAR_PDMODE, 0);
    }

    public double getPDSIZE()
    {
        // $PDSIZE defaults to 0 when missing.
        return getFloatValue(VAR_PDSIZE, 0d);
    }

    public double getLTSCALE()
    {
        // $LTSCALE defaults to 1 when missing.
        return getFloatValue(VAR_LTSCALE, 1d);
    }

    public boolean getSPLFRAME()
    {
        return getBooleanVar(VAR_SPLFRAME, false);
    }

    // --- variable getters / setters ---

    public DxfGroup getVariableValue(String name)
    {

        // The name is normalized first, so "pdmode" finds "$PDMODE".
        VariableEntry realName = (VariableEntry)variables.get(normalizeVariableName(name));
        if (realName != null) {
            return realName.group;
        }
        return null;
    }

    public void setVariableValue(String name, DxfGroup data)
    {
        // The name is normalized. A new name is appended to the order; an existing one is replaced
        // in place.
        name = normalizeVariableName(name);
        VariableEntry realName = new VariableEntry(name, data);
        if (variables.get(name) == null) {
            variableOrder.add(name);
        }
        variables.put(name, realName);

        // reset cached properties
        if (name.equals(VAR_DWGCODEPAGE)) {
            // The next getCodePage call derives the code page from the new value.
            codePage = null;
        } else if (name.equals(VAR_ACADVER)) {
            // The next getVersion call parses the new $ACADVER.
            version  = null;
        }
    }

    public boolean isR13orNewer()
    {
        return getVersion().isR13orNewer();
    }


    public DxfVersion getVersion()
    {
        // A missing or unrecognized $ACADVER falls back to R12, and the fallback is cached.
        if (version == null) {
            version = DxfVersion.getVersion(getACADVER());
            if (version == null) {
                version = DxfVersion.VERSION_ACAD_R12;
            }
        }
        return version;
    }

    @Override
    public int prepareWrite(DxfFile f)
    {
        // Counts one write point per variable on top of the section's own points, matching the
        // addWritePoints call in write.
        return super.prepareWrite(f) +
               variableOrder.size();
    }


    @Override
    public void write(ExtendedDxfWriter dxf, DxfFile f)
            throws DxfFileException
    {
        writePreamble(dxf);

        // Each variable is written as a group 9 name followed by its group, in first-insertion
        // order.
        for (Iterator i = variableOrder.iterator(); i.hasNext(); ) {
            String key = (String)i.next();
            VariableEntry entry = (VariableEntry)variables.get(key);
            dxf.write(VARIABLE_NAME_GROUP_CODE, entry.name);
            entry.group.write(dxf);
        }
        dxf.addWritePoints(variableOrder.size());


        writeEndsec(dxf);
    }

    @Override
    public DxfSection getClone()
    {
        // The clone shares its VariableEntry objects with this header, as described for the copy
        // constructor.
        return new DxfHeader(this);
    }
}
