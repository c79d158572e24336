package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.ParseListener;

/**
 * DXF import for tables not known by this parser.
 * This class just stores the raw DXF data
 */
public class DxfUnknownTable extends IgnoredDxfTable {
	/**
	 * The table name.
	 */
	private final String name;
	/**
	 * Holds the first group-100 value accepted by acceptString. It is null until one is read.
	 */
	private String subclassMarker;

    // -------------------------------------------------------------------------
    // init
    // -------------------------------------------------------------------------

	/**
	 * Creates a DxfUnknownTable for a given table name.
     *
     * @param name     the object name.
     * @param document the DxfFile this object belongs to.
	 */
    public DxfUnknownTable(String name, DxfFile document) {
		super(document);

		this.name = name;
	}

	/**
	 * Creates a DxfUnknownTable from an existing one.
     * @param sourceTable  the original object
     * @param objectLookup lookup to get handle references
	 */
    protected DxfUnknownTable(DxfUnknownTable sourceTable, DocumentResolver objectLookup) {
		// The superclass copies the raw data and maps handles through objectLookup before name and
		// marker are taken over.
		super(sourceTable, objectLookup);

		name = sourceTable.name;
		subclassMarker = sourceTable.subclassMarker;
	}

    // -------------------------------------------------------------------------
    // read from DXF
    // -------------------------------------------------------------------------

	/**
	 * Callback for strings.
	 *
	 * @param	groupNumber	the group number
	 * @param	string		the String
	 *
	 * @return	<b>true</b>, if the value was ok; <b>false</b> otherwise.
	 */
	@Override
    public final boolean acceptString(short groupNumber, String string, ParseListener tf) {
        // The marker is set once, from the first qualifying group 100. Every value still reaches
        // the superclass, so nothing of the raw data is dropped.
        if ((groupNumber == 100) &&
            !"AcDbSymbolTableRecord".equals(string) &&
            (subclassMarker == null)) {
			subclassMarker = string;
		}
		return super.acceptString(groupNumber, string, tf);
    }

	/**
	 * Read the fields of this object.
	 * @return <b>true</b>, if the object could be read successfully.
	 */
	@Override
	public final boolean readFields(ParseListener tf) {
		return super.readFields(tf);
	}

	@Override
    public final String getSubclassMarker() {
		return subclassMarker;
	}

	// -------------------------------------------------------------------------
	// implementation
	// -------------------------------------------------------------------------

	/**
	 * Returns this objects name.
	 */
	@Override
    public final String getName() {
		return name;
	}

	// -------------------------------------------------------------------------
	// write to DXF
	// -------------------------------------------------------------------------

	@Override
    public final String describe(AcadVersion version) {
		return DxfClassesSection.describe(version);
	}

	// -------------------------------------------------------------------------
	// DxfTableObject implementation
	// -------------------------------------------------------------------------

	@Override
    public final String getTableName() {
		return name;
	}

	/**
	 * Duplicates this table through the context and registers the duplicate with the receiving
	 * file. It then returns the copy that the context has recorded for this table, not newObj
	 * itself.
	 */
	private final DxfUnknownTable copy(DocumentResolver context, DxfFile custodian) {
		DxfUnknownTable newObj = (DxfUnknownTable)duplicate(context);

		custodian.registerObject(newObj);

		return (DxfUnknownTable)context.getCopy(this);
	}

	@Override
    public final void accept(DxfVisitor visitor) {
		visitor.visit(this);
	}

	@Override
    public final boolean matches(DxfVisitor visitor) {
		return visitor.matchesUnknownTable(this);
	}

	@Override
    public final ClashKind getClashType() {
		// A name already used in the matching table is always a forbidden clash, and no softer
		// outcome exists here.
		if (isClashing(getNameGroup())) {
			return ClashKind.ForbiddenClash;
		} else {
			return ClashKind.NoClash;
		}
	}

	/**
	 * Searches for the table entry whose name equals this table's name, ignoring case. The first
	 * match decides whether groupName is already taken there. When no entry matches, there is no
	 * clash.
	 */
	@Override
    public final boolean isClashing(String groupName) {
		// look which name group it belongs to...
		for (TableEntry group : 
				 (Collection<TableEntry>)getDocument().getTables().getEntries()) {
			if (name.equalsIgnoreCase(group.getName())) {
				return group.getTable().getNames().contains(groupName);
			}
		}
		return false;
	}

	// -------------------------------------------------------------------------
	// DxfObject implementation
	// -------------------------------------------------------------------------

    @Override
	public String toString() {
		return "DxfUnknownTable(" + name + ")@" + getHandle();
	}

	/**
	 * Copying into another file goes through copy(context, custodian), so the new table gets
	 * registered with that file.
	 */
	@Override
    protected final AbstractTableObject createCopy(DocumentResolver context, DxfFile custodian) {
		return copy(context, custodian);
	}

	@Override
    protected final DxfObjectBase copy(DocumentResolver context) {
		return new DxfUnknownTable(this, context);
	}
}
