package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.DoubleGroup;
import unnamed.DxfParseContext;
import unnamed.IntGroupValue;
import unnamed.ShortGroupValue;
import unnamed.StringGroupValue;
import unnamed.StringValueReader;

/**
 * Symbol table record for a DIMSTYLE. Dimension variable groups are kept in `entries` in read
 * order and written back in that order. `entriesByName` is a name index that exists only while the
 * record is active.
 */
public class DxfDIMSTYLE extends DxfFlaggedTable implements TagSource {
    /**
     * Each definition ties a dimension variable name to its group code and to the default text
     * used when the variable is missing. Names must be unique because `dimVarsByName` is keyed by
     * name, and a later duplicate would replace an earlier one. That is why the handle-based arrow
     * block entries carry a leading "!".
     */
    private static VersionedCode[] dimVarDefs = new VersionedCode[] {
        new VersionedCode("DIMPOST", 3, ""),
        new VersionedCode("DIMAPOST", 4, ""),
        new VersionedCode("DIMBLK", 5, -1, AcadVersion.R2000, ""), // Arrow block name
        new VersionedCode("DIMBLK1", 6, -1, AcadVersion.R2000, ""), // First arrow block name
        new VersionedCode("DIMBLK2", 7, -1, AcadVersion.R2000, ""), // Second arrow block name
        new VersionedCode("DIMSCALE", 40, "1"), // Overall dimension scale factor
        new VersionedCode("DIMASZ", 41, "0.18"), // Arrow size
        new VersionedCode("DIMEXO", 42, "0.0625"), // Extension line offset
        new VersionedCode("DIMDLI", 43, "0.38"), // Dimension line increment
        new VersionedCode("DIMEXE", 44, "0.18"), // Extension line extension
        new VersionedCode("DIMRND", 45, "0"), // Rounding value
        new VersionedCode("DIMDLE", 46, "0.18"), // Dimension line extension
        new VersionedCode("DIMTP", 47, "0"), // Tolerance plus sign value
        new VersionedCode("DIMTM", 48, "0"), // Tolerance minus sign value
        new VersionedCode("DIMTXT", 140, "0.18"), // Dimensioning text height
        new VersionedCode("DIMCEN", 141, "0.09"), // Size of center mark/lines
        new VersionedCode("DIMTSZ", 142, "0"), // Dimension tick size
        new VersionedCode("DIMALTF", 143, "1"), // Alternate unit dimensioning scale factor
        new VersionedCode("DIMLFAC", 144, "1"), // Linear measurements scale factor
        new VersionedCode("DIMTVP", 145, "0"), // Text vertical position
        new VersionedCode("DIMTFAC", 146, "1"), // Dimension tolerance display scale factor
        new VersionedCode("DIMGAP", 147, "0.09"), // Dimension line gap
        new VersionedCode("DIMALTRND", 148, AcadVersion.R2000, "0"), // Rounding value for alternate units

        new VersionedCode("DIMTOL", 71, "0"), // Dimension tolerances
        new VersionedCode("DIMLIM", 72, "0"), // Dimension limits generated if nonzero
        new VersionedCode("DIMTIH", 73, "1"), // Text inside horizontal if nonzero
        new VersionedCode("DIMTOH", 74, "1"), // Text outside horizontal if nonzero
        new VersionedCode("DIMSE1", 75, "0"), // Suppress first extension line
        new VersionedCode("DIMSE2", 76, "0"), // Suppress second extension line
        new VersionedCode("DIMTAD", 77, "0"), // Text above dimension line if nonzero
        new VersionedCode("DIMZIN", 78, "0"), // Zero suppression
        new VersionedCode("DIMAZIN", 79, AcadVersion.R2000, "0"), // Angle Zero Suppression
        new VersionedCode("DIMALT", 170, "0"), // Alternate unit dimensioning performed if nonzero
        new VersionedCode("DIMALTD", 171, "2"), // Alternate unit decimal places
        new VersionedCode("DIMTOFL", 172, "0"), // If text outside extensions, force line extensions between extensions if nonzero
        new VersionedCode("DIMSAH", 173, "0"), // Separate arrow blocks if nonzero
        new VersionedCode("DIMTIX", 174, "0"), // Force text inside extensions if nonzero
        new VersionedCode("DIMSOXD", 175, "0"), // Suppress outside-extensions dimension lines if nonzero
        new VersionedCode("DIMCLRD", 176, Short.toString((short) 0)), // Dimension line color
        new VersionedCode("DIMCLRE", 177, Short.toString((short) 0)), // Dimension extension line color
        new VersionedCode("DIMCLRT", 178, Short.toString((short) 0)), // Dimension text color
        new VersionedCode("DIMADEC", 179, AcadVersion.R13, "0"), // Number of precision places to display in angular dimensions

        new VersionedCode("DIMUNIT", 270, -1, AcadVersion.R13, AcadVersion.R2000, "0"), // Superseded by DIMLUNIT and DIMFRAC
        new VersionedCode("DIMDEC", 271, AcadVersion.R13, "4"), // Number of decimal places for the primary units
        new VersionedCode("DIMTDEC", 272, AcadVersion.R13, "0"), // Number of decimal places to display the tolerance values
        new VersionedCode("DIMALTU", 273, AcadVersion.R13, "2"), // Units format for alternate units of all dimension substyles except tolerance:
        new VersionedCode("DIMALTTD", 274, AcadVersion.R13, "0"), // Number of decimal places for tolerance values of an alternate units dimension
        new VersionedCode("DIMAUNIT", 275, AcadVersion.R13, "0"), // Angle format for angular dimensions

        new VersionedCode("DIMKFRAC", 276, AcadVersion.R2000, "0"), // Determines the numeric format of a fractional dimension.
        new VersionedCode("DIMLUNIT", 277, AcadVersion.R2000, "2"), // Sets units for all dimension types except Angular:
        new VersionedCode("DIMDSEP", 278, AcadVersion.R2000, Integer.toString('.')), // Single-character decimal separator to use when creating dimensions whose unit is Decimal. If zero, the decimal separator is the period ".".
        new VersionedCode("DIMTMOVE", 279, AcadVersion.R2000, "0"), // Dimension text movement rules:

        new VersionedCode("DIMJUST", 280, AcadVersion.R13, "0"), // Horizontal dimension text position:
        new VersionedCode("DIMSD1", 281, AcadVersion.R13, "0"), // Controls suppression of the first extension line
        new VersionedCode("DIMSD2", 282, AcadVersion.R13, "0"), // Controls suppression of the second extension line
        new VersionedCode("DIMTOLJ", 283, AcadVersion.R13, "1"), // Vertical justification for tolerance values
        new VersionedCode("DIMTZIN", 284, AcadVersion.R13, "0"), // Tolerance zero suppression
        new VersionedCode("DIMALTZ", 285, AcadVersion.R13, "0"), // Alternate Unit Zero Suppression
        new VersionedCode("DIMALTTZ", 286, AcadVersion.R13, "0"), // Tolerance alternate unit zero suppression
        new VersionedCode("DIMFIT", 287, -1, AcadVersion.R13, AcadVersion.R2000, "0"), // Where text is placed if it cannot fit between the extension lines and the arrow heads
        new VersionedCode("DIMUPT", 288, AcadVersion.R13, "0"), // Cursor functionality for user positioned text
        new VersionedCode("DIMTXSTY", 340, AcadVersion.R13, ""), // Handle of the text style for dimension text

        new VersionedCode("DIMLDRBLK", 341, AcadVersion.R2000, ""), // Handle of the defining block for the leader arrowhead
        new VersionedCode("!DIMBLK", 342, AcadVersion.R2000, ""), // Name of the defining block for arrowhead for dimension line endpoints
        new VersionedCode("!DIMBLK1", 343, AcadVersion.R2000, ""), // Name of the defining block for arrowhead for start of dimension line
        new VersionedCode("!DIMBLK2", 344, AcadVersion.R2000, ""), // Name of the defining block for arrowhead for end of dimension line

        new VersionedCode("DIMLWD", 371, AcadVersion.R2000, "0"), // Dimension line lineweight
        new VersionedCode("DIMLWE", 372, AcadVersion.R2000, "0")  // Extension line lineweight
    };

    /**
     * For each version, an array indexed by group code that gives the variable name, or null where
     * that code is no dimension variable.
     */
    private static final Map    versionNames = new HashMap();
    private static final Map    dimVarsByName = new HashMap();

    static {
        // Fill version name list
        Iterator versions = AcadVersion.getAllVersions().iterator();
        while (versions.hasNext()) {
            AcadVersion version = (AcadVersion)versions.next();
            // Starts at 0, so a definition missing from a version (code -1) never affects the
            // array size.
            short maxCode = 0;
            for (int i = 0; i < dimVarDefs.length; ++i) {
                VersionedCode def = dimVarDefs[i];
                short code;
                if ((code = def.getCodeFor(version)) > maxCode) {
                    maxCode = code;
                }
            }
            // Sized to the largest code plus one so the highest code is a valid index. For
            // example, a largest code of 372 gives 373 slots.
            String[] namesForVersion = new String[maxCode + 1];
            for (int i = 0; i < dimVarDefs.length; ++i) {
                VersionedCode def = dimVarDefs[i];
                String name = def.getName();
                short code;
                // A code of -1 means the variable is absent in this version and would not be a
                // valid index. If two definitions share a code in one version, the later one wins.
                if ((code = def.getCodeFor(version)) != -1) {
                    namesForVersion[code] = name;
                }
            }
            versionNames.put(version, namesForVersion);
        }

        // Fill variable -> definition
        for (int i = 0; i < dimVarDefs.length; ++i) {
            VersionedCode def = dimVarDefs[i];
            String name = def.getName();
            dimVarsByName.put(name, def);
        }
    }

    /**
     * Filled in onActivate and cleared in onDeactivate, so it is empty while the record is
     * inactive.
     */
    private final Map   entriesByName;

    /*package*/ final List  entries;

    /**
     * Constructs an empty DIMSTYLE.
     *
     * @param doc The {@link DxfFile} containing this DIMSTYLE.
     */
    public DxfDIMSTYLE(final DxfFile doc) {
        super(doc);
        entries = new LinkedList();
        entriesByName = new HashMap();
    }

    /**
     * Constructs an DIMSTYLE with the given name.
     *
     * @param name The name of the DIMSTYLE.
     * @param doc The {@link DxfFile} containing this DIMSTYLE.
     */
    public DxfDIMSTYLE(final String name, final DxfFile doc) {
        super(name, doc);
        entries = new LinkedList();
        entriesByName = new HashMap();
    }

    protected DxfDIMSTYLE(final DxfDIMSTYLE source, final DocumentResolver ctx) {
        super(source, ctx);

        // Entries are only appended here, so the index recorded for a handle entry stays valid.
        entries = new ArrayList(source.entries.size());
        entriesByName = new HashMap();

        for (Iterator i = source.entries.iterator(); i.hasNext(); ) {
            CodeTypes entry = (CodeTypes)i.next();
            // A handle entry is re-created from its text so the copy can point to the copied
            // target. Every other group object is added to both records as the same instance.
            if (entry.getType() == CodeTypes.handleType) {
                entries.add(new StringGroupValue(entry.getCode(), entry.getText()));
                try {
                    // A value that is not a DxfHandle throws here, and the entry keeps its text
                    // unchanged.
                    DxfHandle sourceHandle = (DxfHandle)entry.getValue();
                    if (sourceHandle != null) {
                        short code = entry.getCode();
                        // Position of the entry just appended. The setter needs it to replace
                        // exactly that entry once the target is known.
                        int index = entries.size() - 1;
                        ctx.emitTo(sourceHandle, CreateMode.DontCreate, new DimStyleEntrySetter(this, index, code));
                    }
                } catch (ClassCastException cce) {
                    // no valid handle - ignore!
                }
            } else {
                entries.add(entry);
            }
        }
    }

    /**
     * @see de.torrino.dxf.file.SymbolTableRecord#getTableName()
     */
    public final String getTableName() {
        return "DIMSTYLE";
    }

    /**
     * @see de.torrino.dxf.file.SymbolTableRecord#getSubclassName()
     */
    public final String getSubclassName() {
        return "AcDbDimStyleTableRecord";
    }

    /**
     * Is called when this DxfDIMSTYLE is completely read
     * and gets <em>activated</em>.
     */
    protected final void onActivate() {
        super.onActivate();

        // The state version selects the code-to-name table used to index the groups read so far.
        AcadVersion curVersion = getVersion();
        String[] curVersionNames = (String[])versionNames.get(curVersion);

        // Create index of DIMSTYLE properties by name
        for (Iterator i = entries.iterator(); i.hasNext(); ) {
            CodeTypes entry = (CodeTypes)i.next();
            short code = entry.getCode();
            // Codes beyond the table are not dimension variables in this version and are left out
            // of the index.
            String name = (code >= curVersionNames.length ? null : curVersionNames[code]);
            if (name != null) {
                entriesByName.put(name, entry);
            }
        }

        // Set missing values that are required of this version
        DxfParseContext ctx = new DxfParseContext(getDocument());
        for (int i = 0; i < dimVarDefs.length; ++i) {
            VersionedCode def = dimVarDefs[i];
            String name = def.getName();
            // Only variables the file did not supply get a default, so values that were read
            // always win. Defaults go into the index only, never into `entries`, so writeTo does
            // not output them.
            if (!entriesByName.containsKey(name)) {
                short code = def.getCodeFor(curVersion);
                if (code == -1) {
                    continue;
                }

                // Set entry in name index
                CodeTypes entry;
                try {
                    // The default text is parsed as if it had been read with this code's type. For
                    // example, DIMASZ reads "0.18" as the double for code 41.
                    entry = CodeTypes.forCode(code).parseValue(new StringValueReader(def.getDescription()), ctx, code);
                } catch (DxfFileException dfe) {
                    Debug.error(dfe);
                    // If the default text cannot be parsed, the type's own default for the code is
                    // used instead.
                    entry = CodeTypes.forCode(code).createValue(code);
                }
                // With no entry created, the variable stays unindexed and getOverride returns null
                // for it.
                if (entry != null) {
                    entriesByName.put(name, entry);
                }
            }
        }
    }

    protected final void onDeactivate() {
        // The index is rebuilt on the next activation, possibly for another version, so stale
        // names must not remain.
        entriesByName.clear();
        super.onDeactivate();
    }

    /**
     * Returns the group code of the handle to write for this
     * object.
     *
     * @return The group code of the handle.
     */
    protected final short getGroupCode() {
        // DIMSTYLE records carry their handle under group 105 instead of the usual 5.
        return 105;
    }

    /**
     * Linear scan over all definitions. The result is true only if some definition maps to this
     * code in the given version.
     */
    private static boolean isDimVariable(short code, AcadVersion vi) {
        for (int i = 0; i < dimVarDefs.length; ++i) {
            VersionedCode def = dimVarDefs[i];
            if (def.getCodeFor(vi) == code) {
                return true;
            }
        }

        return false;
    }

    /**
     * Handles a double value.
     *
     * @param code The code of the group.
     * @param val The value of the group.
     * @param ctx The current conversion context.
     * @return A boolean flag indicating, whether the group was handled
     *          or not.
     */
    public final boolean visitDouble(short code, double val, DxfParseContext ctx) {
        // The base class gets the first chance. A group it leaves unhandled is kept only if it is
        // a dimension variable for the parse version; otherwise false is returned so the caller
        // can treat it.
        if (!super.visitDouble(code, val, ctx)) {
            if (! isDimVariable(code, ctx.getOptions())) {
                return false;
            }
            entries.add(new DoubleGroup(code, val));
        }
        return true;
    }

    /**
     * Handles a String value.
     *
     * @param code The code of the group.
     * @param val The value of the group.
     * @param ctx The current conversion context.
     * @return A boolean flag indicating, whether the group was handled or not.
     */
    public final boolean visitString(short code, String val, DxfParseContext ctx) {
        if (!super.visitString(code, val, ctx)) {
            if (! isDimVariable(code, ctx.getOptions())) {
                return false;
            }
            entries.add(new StringGroupValue(code, val));
            // Handle groups are stored as text first. The reference is resolved after reading,
            // through the setter that holds this entry's position.
            if (CodeTypes.forCode(code) == CodeTypes.handleType) {
                int index = entries.size() - 1;
                long handle;
                // A value that parses to 0 registers no reference, and the text entry stays as
                // read.
                if ((handle = DxfHandle.parseHandle(val)) != 0L) {
                    ctx.addReference(Long.valueOf(handle), new DimStyleCodeSetter(this, index, code));
                }
            }
        }
        return true;
    }

    /**
     * Handles a short value.
     *
     * @param code The code of the group.
     * @param val The value of the group.
     * @param ctx The current conversion context.
     * @return A boolean flag indicating, whether the group was handled or not.
     */
    public final boolean visitShort(short code, short val, DxfParseContext ctx) {
        if (!super.visitShort(code, val, ctx)) {
            if (! isDimVariable(code, ctx.getOptions())) {
                return false;
            }
            entries.add(new ShortGroupValue(code, val));
        }
        return true;
    }

    /**
     * Handles an int value.
     *
     * @param code The code of the group.
     * @param val The value of the group.
     * @param ctx The current conversion context.
     * @return A boolean flag indicating, whether the group was handled or not.
     */
    public final boolean visitInt(short code, int val, DxfParseContext ctx) {
        if (!super.visitInt(code, val, ctx)) {
            if (! isDimVariable(code, ctx.getOptions())) {
                return false;
            }
            entries.add(new IntGroupValue(code, val));
        }
        return true;
    }

    /**
     * Writes the values of this EntityBase to the given writer.
     * @param gw the <code>CountingGroupWriter</code> to write to.
     */
    public final void writeTo(final CountingGroupWriter gw) {
        // The common groups come first, then the variable groups in stored order.
        writeDxf(gw);
        for (Iterator i = entries.iterator(); i.hasNext();) {
            CodeTypes entry = (CodeTypes)i.next();
            gw.writeGroup(entry);
        }
        // Advances by the number of groups just written so the writer's count stays in step.
        gw.advance(entries.size());
    }

    /// Implementation of TagSource

    /**
     * Gets a specific group from the list of all groups.
     *
     * @param name The name of the group to extract (see {@link VersionedCode}).
     *
     * @return the converted value or <CODE>null</CODE> if the group wasn't found.
     */
    public final CodeTypes getOverride(String name) {
        // Null before activation, and null for names that are not dimension variables.
        return (CodeTypes)entriesByName.get(name);
    }

    /**
     * Gets a specific group from the list.
     *
     * @param dimVarIndex The code (index) of the DIMENSION VARIABLE.
     *
     * @return the converted value or <CODE>null</CODE> if the group wasn't found.
     */
    public final CodeTypes getOverride(int dimVarIndex) {
        DxfFile doc = getDocument();
        AcadVersion curVersion = doc.getVersion();
        String name = null;
        // The code is mapped to a name through the table for the document's version. Negative or
        // too large codes give null.
        String[] curVersionNames = (String[])versionNames.get(curVersion);
        if (dimVarIndex < curVersionNames.length && dimVarIndex >= 0) {
            name = curVersionNames[dimVarIndex];
        }

        return (name == null ? null : (CodeTypes)entriesByName.get(name));
    }

    public final void visit(TableVisitor tv) {
        tv.visit(this);
    }
    public final boolean accepts(TableVisitor tv) {
        return tv.accepts(this);
    }

    /**
     * Gets the group code for the variable name for the given version.
     *
     * @param version the version to check.
     * @param varName the name of the variable to check for.
     *
     * @return the code or -1 if the code was not found or varname was
     *          not a dimvar.
     */
    public static short getCodeFor(final AcadVersion version, final String varName) {
        VersionedCode def = (VersionedCode)dimVarsByName.get(varName);
        // An unknown name gives -1 without consulting any version.
        return (def == null ? (short)-1 : def.getCodeFor(version));
    }

    /**
     * Adds the property values to the given collection.
     *
     * @param values the collection to add to.
     */
    public final void addProperties(final Collection values) {
        super.addProperties(values);

        int n = 0;
        for (Iterator i = entries.iterator(); i.hasNext(); ) {
            CodeTypes iv = (CodeTypes) i.next();
            // `++n` numbers the groups from 1 in stored order.
            values.add(DescribedValue.of("infGroup", new Object[] { ++n }, iv.getValue(), new int[]{iv.getCode()}));
        }
    }

    /**
     * Check for potential name clash.
     *
     * @return <CODE>ForbiddenClash</CODE> if there is indeed a name clash,
     *          <CODE>NoClash</CODE> otherwise.
     */
    public final ClashKind getClashKind() {
        // The record clashes if its clash name is already in the document's table name index.
        if (conflictsWith(getClashName())) {
            return ClashKind.ForbiddenClash;
        }
        return ClashKind.NoClash;
    }

    public final boolean conflictsWith(final String name) {
        return getDocument().getTables().getDimstyleTable().hasName(name);
    }

    /**
     * Creates a copy of this <CODE>EntityBase</CODE>.
     *
     * @param ctx the <CODE>DocumentResolver</CODE> associated with the current copy operation.
     *
     * @return the created copy.
     */
    protected final DxfObjectBase createCopy(final DocumentResolver ctx) {
        return new DxfDIMSTYLE(this, ctx);
    }
}
