package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfFloatGroup;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.groups.DxfIntGroup;
import de.torrino.dxf.file.groups.DxfLongIntGroup;
import de.torrino.dxf.file.groups.DxfStringGroup;
import de.torrino.dxf.file.io.ExtendedDxfWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Dimension style table record. Groups are kept as read and written back unchanged. finishRead
 * maps them to variable names through a code table that depends on the DXF version and is built
 * from variableSpecs.
 */
public class DxfDIMSTYLE extends DxfTable implements DimStyleSettings
{
    static public final String AUTOCAD_CLASS_NAME = "AcDbDimStyleTableRecord";

    /**
     * Marks a variable that has no group code in a given DXF version. Also returned for unknown
     * variable names.
     */
    static public final short NO_GROUP = -1;

    /**
     * One dimension variable with its group code, valid from an optional first DXF version up to
     * an optional last one.
     */
    static private final class DimVariable
    {
        final String name;
        private final short groupCode;
        private final short altGroupCode;
        private final DxfVersion minVersion;
        private final DxfVersion maxVersion;
        public DimVariable (String name, int groupCode)
        {
            this (name, groupCode, groupCode, null, null);
        }
        public DimVariable(String codeName, int code, DxfVersion minVer)
        {
            this (codeName, code, code, minVer, null);
        }
        public DimVariable(String name, int groupCode, int altGroupCode, DxfVersion maxVer)
        {
            this (name, groupCode, NO_GROUP, null, maxVer);
        }
        /**
         * minVer and maxVer may be null, meaning no lower or upper bound.
         */
        public DimVariable (String name, int groupCode, int altGroupCode, DxfVersion minVer, DxfVersion maxVer)
        {
            this.name = name;
            this.groupCode = (short) groupCode;
            this.altGroupCode = (short) altGroupCode;
            this.minVersion = minVer;
            this.maxVersion = maxVer;
        }
        /**
         * Returns NO_GROUP before minVersion, groupCode from minVersion up to but excluding
         * maxVersion, and altGroupCode from maxVersion on. A null version counts as R12, as in
         * finishRead. Example: DIMUNIT gives NO_GROUP for R12, 270 for R13 and NO_GROUP for 2000.
         */
        public final short getGroupCode (DxfVersion version)
        {
            if (version == null)
                version = DxfVersion.VERSION_ACAD_R12;
            if ((this.minVersion != null) && !version.isSameOrNewer (this.minVersion))
            {
                return NO_GROUP;
            }
            if ((this.maxVersion == null) || !version.isSameOrNewer (this.maxVersion))
            {
                return this.groupCode;
            }
            else
            {
                return this.altGroupCode;
            }
        }
    }
    /**
     * A group code may occur at most once per version; a later entry with the same code would
     * replace the earlier name in namesByVersion. Entries with NO_GROUP and a maximum version,
     * such as DIMBLK, only have their code before that version.
     */
    static private DimVariable[] variableSpecs = new DimVariable[]
        {
            new DimVariable ("DIMPOST",  3),   // Dimensioning suffix
            new DimVariable ("DIMAPOST", 4),   // Alternate dimensioning suffix
            new DimVariable ("DIMBLK",   5, NO_GROUP, DxfVersion.VERSION_ACAD_2000),   // Arrow block name
            new DimVariable ("DIMBLK1",  6, NO_GROUP, DxfVersion.VERSION_ACAD_2000),   // First arrow block name
            new DimVariable ("DIMBLK2",  7, NO_GROUP, DxfVersion.VERSION_ACAD_2000),   // Second arrow block name
            new DimVariable ("DIMSCALE", 40),  // Overall dimensioning scale factor
            new DimVariable ("DIMASZ",   41),  // Arrow size
            new DimVariable ("DIMEXO",   42),  // Extension line offset
            new DimVariable ("DIMDLI",   43),  // Dimension line increment
            new DimVariable ("DIMEXE",   44),  // Extension line extension
            new DimVariable ("DIMRND",   45),  // Distance rounding value
            new DimVariable ("DIMDLE",   46),  // Dimension line extension
            new DimVariable ("DIMTP",    47),  // Plus tolerance
            new DimVariable ("DIMTM",    48),  // Minus tolerance
            new DimVariable ("DIMTXT",   140), // Dimensioning text height
            new DimVariable ("DIMCEN",   141), // Center mark size
            new DimVariable ("DIMTSZ",   142), // Tick size (0 = display arrows, >0 = display mark)
            new DimVariable ("DIMALTF",  143), // Alternate unit scale factor
            new DimVariable ("DIMLFAC",  144), // Linear measurements scale factor
            new DimVariable ("DIMTVP",   145), // Text vertical position
            new DimVariable ("DIMTFAC",  146), // Tolerance text height scale factor
            new DimVariable ("DIMGAP",   147), // Dimension line gap
            new DimVariable ("DIMALTRND", 148, DxfVersion.VERSION_ACAD_2000), // Alternate units rounding
            new DimVariable ("DIMTOL",   71),  // Tolerance generate / OFF | ON | BLOCK
            new DimVariable ("DIMLIM",   72),  // Tolerance generate limits / OFF | ON | BLOCK
            new DimVariable ("DIMTIH",   73),  // Text inside horizontal if nonzero
            new DimVariable ("DIMTOH",   74),  // Text outside horizontal if nonzero
            new DimVariable ("DIMSE1",   75),  // Suppress first extension line
            new DimVariable ("DIMSE2",   76),  // Suppress second extension line
            new DimVariable ("DIMTAD",   77),  // Text above dimension line if nonzero
            new DimVariable ("DIMZIN",   78),  // Zero suppression / Feet and inches | Feet | Inches | Leading and trailing
            new DimVariable ("DIMAZIN",  79, DxfVersion.VERSION_ACAD_2000), // Angular suppression / Feet and inches | Feet | Inches | Leading and trailing
            new DimVariable ("DIMALT",   170), // Alternate unit dimensioning / OFF | ON | BLOCK
            new DimVariable ("DIMALTD",  171), // Number of decimal places for alternate units
            new DimVariable ("DIMTOFL",  172), // Force line inside extension lines if text outside / OFF | ON | BLOCK
            new DimVariable ("DIMSAH",   173), // Use separate arrow blocks if nonzero
            new DimVariable ("DIMTIX",   174), // Force text inside extension lines even if text outside / OFF | ON | BLOCK
            new DimVariable ("DIMSOXD",  175), // suppress dimension line outside extension lines if nonzero
            new DimVariable ("DIMCLRD",  176), // DIMENSIONLINE color
            new DimVariable ("DIMCLRE",  177), // EXTENSION LINE color
            new DimVariable ("DIMCLRT",  178), // TEXT color
            new DimVariable ("DIMADEC",  179, DxfVersion.VERSION_ACAD_R13), // Number of digits displayed for angular measurements
            new DimVariable ("DIMUNIT",  270, NO_GROUP, DxfVersion.VERSION_ACAD_R13, DxfVersion.VERSION_ACAD_2000), // Units format / Scientific | Decimal | AEC
            new DimVariable ("DIMDEC",   271, DxfVersion.VERSION_ACAD_R13), // Decimal places in units of primary dimensions
            new DimVariable ("DIMTDEC",  272, DxfVersion.VERSION_ACAD_R13), // Decimal places in units of tolerances
            new DimVariable ("DIMALTU",  273, DxfVersion.VERSION_ACAD_R13), // Units format of alternate units / Scientific | Decimal | AEC
            new DimVariable ("DIMALTTD", 274, DxfVersion.VERSION_ACAD_R13), // Decimal places in units of alternate units / Scientific | Decimal | AEC
            new DimVariable ("DIMAUNIT", 275, DxfVersion.VERSION_ACAD_R13), // Units format of angular dimensions / Decimal degrees | Degrees / minutes / seconds | Grad | Radians
            new DimVariable ("DIMKFRAC", 276, DxfVersion.VERSION_ACAD_2000), // Decimals places in 'architectural' and 'engineering' UNIT formats
            new DimVariable ("DIMLUNIT", 277, DxfVersion.VERSION_ACAD_2000), // Linear units format (DIMUNIT for pre-AutoCAD2000) / Scientific | Decimal | Engineering | Architectural | Fractional
            new DimVariable ("DIMDSEP",  278, DxfVersion.VERSION_ACAD_2000), // Decimal separator
            new DimVariable ("DIMTMOVE", 279, DxfVersion.VERSION_ACAD_2000), // Specifies movement alternatives while editing a dimension
            new DimVariable ("DIMJUST",  280, DxfVersion.VERSION_ACAD_R13), // Horizontal justification of text value (no dependence of extension lines)
            new DimVariable ("DIMSD1",   281, DxfVersion.VERSION_ACAD_R13), // Suppresses the first dimension line if set
            new DimVariable ("DIMSD2",   282, DxfVersion.VERSION_ACAD_R13), // Suppresses the second dimension line if set
            new DimVariable ("DIMTOLJ",  283, DxfVersion.VERSION_ACAD_R13), // Vertical justification of tolerance text (-1/0/+1 = above/middle/Below)
            new DimVariable ("DIMTZIN",  284, DxfVersion.VERSION_ACAD_R13), // Tolerance zero-value suppression / FeetAndInches (0) | Feet (2)
            new DimVariable ("DIMALTZ",  285, DxfVersion.VERSION_ACAD_R13), // Zero value suppression for alternative units / FeetAndInches (0) | Feet (2)
            new DimVariable ("DIMALTTZ", 286, DxfVersion.VERSION_ACAD_R13), // Zero value suppression for alternative tolerance
            new DimVariable ("DIMFIT",   287, NO_GROUP, DxfVersion.VERSION_ACAD_R13, DxfVersion.VERSION_ACAD_2000), // Where to generate texts / BetweenExtensionLines (0/3) | 1stExtensionLine (1/4) | 2ndExtensionLine (2/5)
            new DimVariable ("DIMUPT",   288, DxfVersion.VERSION_ACAD_R13), // DIMTEDIT will move lines with text / No (0) | Yes (1)
            new DimVariable ("DIMTXSTY", 340, DxfVersion.VERSION_ACAD_R13), // TEXTSTYLE

            new DimVariable ("DIMLDRBLK", 341, DxfVersion.VERSION_ACAD_2000), // Leader arrow block name

            // The following names have a prefix '!' which is not part of the variable name,
            // but means that a reference to a block (mentioned above with a like name) is intended here.
            new DimVariable ("!DIMBLK",  342, DxfVersion.VERSION_ACAD_2000), // Arrow block ID
            new DimVariable ("!DIMBLK1", 343, DxfVersion.VERSION_ACAD_2000), // First arrow block ID
            new DimVariable ("!DIMBLK2", 344, DxfVersion.VERSION_ACAD_2000), // Second arrow block ID

            new DimVariable ("DIMLWD",  371, DxfVersion.VERSION_ACAD_2000), // DIMENSIONLINE LineWeight-ByBlock = -2 | LineWeight-ByLayer = -1 | 0 .. 211
            new DimVariable ("DIMLWE",  372, DxfVersion.VERSION_ACAD_2000) // EXTENSION LineWeight-ByBlock = -2 | LineWeight-ByLayer = -1 | 0 .. 211
        };

    /**
     * Maps each supported version to a String[] indexed by group code. A null slot is a code that
     * is no variable in that version.
     */
    static private final Map namesByVersion = new HashMap();
    /**
     * Names must be unique keys; a duplicate name would keep only the last spec.
     */
    static private final Map specByName = new HashMap();
    static public final int MAXIMUM_GROUP_CODE;
    /**
     * Builds both lookup tables once. Each version's array has exactly highest code + 1 slots.
     * Before R13 the highest code is DIMCLRT's 178 (179 slots); from 2000 on it is DIMLWE's 372
     * (373 slots).
     */
    static
    {
        short maxCode = 0;
        for (Iterator it = DxfVersion.getSupportedVersions().iterator(); it.hasNext(); )
        {
            final DxfVersion version = (DxfVersion) it.next();
            short vMax = 0;
            for (int i=0; i < variableSpecs.length; ++i)
            {
                short c;
                // NO_GROUP is -1, so variables absent in this version never raise vMax.
                if ((c = variableSpecs[i].getGroupCode (version)) > vMax)
                {
                    vMax = c;
                }
            }
            String[] names = new String[vMax+1];
            if (vMax > maxCode)
            {
                maxCode = vMax;
            }
            for (int i=0; i < variableSpecs.length; ++i)
            {
                final DimVariable spec = variableSpecs[i];
                final String varName = spec.name;

                short groupCode;
                // NO_GROUP must be skipped; it would index the array at -1.
                if ((groupCode = variableSpecs[i].getGroupCode (version)) != NO_GROUP)
                {
                    names[groupCode] = varName;
                }
            }
            namesByVersion.put (version, names);
        }
        // Highest code over all supported versions, not the highest of any single version.
        MAXIMUM_GROUP_CODE = maxCode;
        for (int i=0; i < variableSpecs.length; ++i)
        {
            final DimVariable spec = variableSpecs[i];
            final String varName = spec.name;

            specByName.put (varName, variableSpecs [i]);
        }
    }

    // ---------------------------------------------------------------------

    public DxfDIMSTYLE ()
    {
        // Groups keep their read order, which write relies on.
        this.groups = new LinkedList();
        this.groupsByName = new HashMap();
    }

    /**
     * Get a clone of this object.
     * @return a clone of this object.
     */
    @Override
    public DxfHandledObject getClone ()
    {
        return new DxfDIMSTYLE (this);
    }

    /**
     * Copy constructor.
     * @param original the original object to copy.
     */
    public DxfDIMSTYLE (DxfDIMSTYLE original)
    {
        super (original);
        // The copy gets its own list and map, but the group objects are shared with the original.
        this.groups = new ArrayList (original.groups);
        this.groupsByName = new HashMap (original.groupsByName);
        this.version = original.version;
    }

    /**
     * Get the number of expected groups of this table.
     * @return the number of expected groups
     */
    @Override
    final int getGroupCount ()
    {
        return 7;
    }

    /**
     * Get the class name that is used for the extended entity data header
     * with this table object type.
     * @return the class name.
     */
    @Override
    public String getMainAutocadClassName ()
    {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * Code 5 belongs to DIMBLK in this table (see variableSpecs), so the record handle uses 105.
     */
    @Override
    protected short getHandleGroupCode ()
    {
        return 105;
    }

    /**
     * Set a group.
     * This is overwritten because we store the groups given to this method.
     * @param groupCode the group code.
     * @param value the group value.
     * @param file the dxf file being read.
     * @return true if successful.
     */
    @Override
    public boolean setGroup (short groupCode, double value, DxfFile file)
    {
        // The base class still sees every group. The group is stored whatever the base class
        // returns, and false comes only from a failing group construction.
        super.setGroup (groupCode, value, file);

        try
        {
            final DxfFloatGroup group = new DxfFloatGroup (groupCode, value);
            this.groups.add (group);
            return true;
        }
        catch (DxfFileException e)
        {
            return false;
        }
    }

    /**
     * Set a group.
     * This is overwritten because we store the groups given to this method.
     * @param groupCode the group code.
     * @param value the group value.
     * @param file the dxf file being read.
     * @return true if successful.
     */
    @Override
    public boolean setGroup (short groupCode, String value, DxfFile file)
    {
        // Same rule as the double overload: the group is stored regardless of the base class
        // result.
        super.setGroup (groupCode, value, file);
        try
        {
            final DxfStringGroup group = new DxfStringGroup (groupCode, value);
            this.groups.add (group);
            return true;
        }
        catch (DxfFileException e)
        {
            return false;
        }
    }

    /**
     * Set a group.
     * This is overwritten because we store the groups given to this method.
     * @param groupCode the group code.
     * @param value the group value.
     * @param file the dxf file being read.
     * @return true if successful.
     */
    @Override
    public boolean setGroup (short groupCode, short value, DxfFile file)
    {
        super.setGroup (groupCode, value, file);
        try
        {
            // short values are kept as DxfIntGroup.
            final DxfIntGroup group = new DxfIntGroup (groupCode, value);
            this.groups.add (group);
            return true;
        }
        catch (DxfFileException e)
        {
            return false;
        }
    }

    /**
     * Set a group.
     * This is overwritten because we store the groups given to this method.
     * @param groupCode the group code.
     * @param value the group value.
     * @param file the dxf file being read.
     * @return true if successful.
     */
    @Override
    public boolean setGroup (short groupCode, int value, DxfFile file)
    {
        super.setGroup (groupCode, value, file);
        try
        {
            // int values are kept as DxfLongIntGroup.
            final DxfLongIntGroup group = new DxfLongIntGroup (groupCode, value);
            this.groups.add (group);
            return true;
        }
        catch (DxfFileException e)
        {
            return false;
        }
    }

    /**
     * Prepare write.
     * @param file the Dxf file being written to.
     * @return number of additional group points.
     */
    @Override
    public int prepareWrite (DxfFile file)
    {
        int n = super.prepareWrite (file);
        // Each stored group adds one, matching addWritePoints in write.
        n += this.groups.size ();
        return n;
    }

    /**
     * Write particular data that we read.
     * @param w the writer to use.
     * @param file the Dxf file that is being written to.
     */
    @Override
    public void write (ExtendedDxfWriter w, DxfFile file) throws DxfFileException
    {
        DxfGroup group;

        // Only the type group and the stored groups are written, in read order. Groups also
        // handled by the base class reach the output only because setGroup stored them too.
        w.write (0, getTableType ());
        for (Iterator it = this.groups.iterator(); it.hasNext(); )
        {
            group = (DxfGroup) it.next();
            w.write (group);
        }
        w.addWritePoints (this.groups.size());
    }

    /**
     * Get the group object for a particular dim style variable.
     * @param name the name, e.g. DIMALT
     * @return a DxfGroup object, if the given name to variable code mapping was successful,
     * <code>null</code> otherwise.
     * If variable <code>x</code> is found in the table, you can get its value via
     * <pre>
     * DxfGroup group = dimStyleTable.getGroup ("x");
     * if (group != null)
     * {
     *     Object value = group.getValue();
     *     ...
     * }
     * </pre>
     */
    public DxfGroup getGroup (String name)
    {
        // Empty until finishRead has run.
        return (DxfGroup) this.groupsByName.get (name);
    }

    /**
     * Get the group object for a particular group code.
     * @param groupCode an integer described by the DXF documentation, e.g. 3.
     * @return a <code>DxfGroup</code> object, if the given name to variable code mapping was successful,
     * <code>null</code> otherwise.
     */
    public DxfGroup getGroup (int groupCode)
    {
        // The result depends on the version set in finishRead. For example, code 270 maps to
        // DIMUNIT for R13 but to nothing for 2000.
        final String varName = getVariableForGroupCode (this.version, groupCode);
        if (varName != null)
        {
            return (DxfGroup) this.groupsByName.get (varName);
        }
        // otherwise not found
        return null;
    }

    static public String getVariableForGroupCode (DxfVersion version, int groupCode)
    {
        final String[] names = (String[]) namesByVersion.get (version);
        // Negative codes and codes above the version's highest variable code give null instead of
        // an index error.
        if ((groupCode >= names.length) || (groupCode < 0))
        {
            return null;
        }
        return names[groupCode];
    }

    /**
     * Returns NO_GROUP both for unknown names and for variables not present in the given version.
     * Block references use the '!' names, e.g. "!DIMBLK".
     */
    static public short getGroupCodeForVariable (DxfVersion version, String varName)
    {
        DimVariable spec = (DimVariable) specByName.get (varName);
        if (spec != null)
        {
            return spec.getGroupCode (version);
        }
        return NO_GROUP;
    }

    /**
     * Finish reading.
     * This is overwritten, because we enter all valid groups in
     * a Map so that we can easily access the dim style variables.
     * @param file the Dxf file being read.
     * @return the result of the base implementation.
     */
    @Override
    public boolean finishRead (DxfFile file)
    {
        // A null file version becomes R12, the same default as DimVariable.getGroupCode.
        this.version = file.getVersion();
        if (this.version == null)
        {
            this.version = DxfVersion.VERSION_ACAD_R12;
        }
        final String[] names = (String[]) namesByVersion.get (this.version);
        String varName;
        short code;
        for (Iterator it= this.groups.iterator(); it.hasNext(); )
        {
            final DxfGroup group = (DxfGroup) it.next();
            // Codes past the end of the array are skipped, as are codes with no variable. If a
            // code was read twice, the later group wins.
            varName = ((code=group.getCode()) >= names.length) ? null : names[code];
            if (varName != null)
            {
                this.groupsByName.put (varName, group);
            }
        }
        // The name map is complete before the base class finishes reading.
        return super.finishRead (file);
    }

    // --- The Fields -----------------------------------------------------

    private DxfVersion version;
    private List groups;
    private Map groupsByName;

}
