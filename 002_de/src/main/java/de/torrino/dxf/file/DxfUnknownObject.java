package de.torrino.dxf.file;

import unnamed.ParseListener;

/**
 * DXF import for objects not known by this parser.
 * This class just stores the raw DXF data
 */
public class DxfUnknownObject extends DxfSkippedObject {
	/**
	 * The object name.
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
	 * Creates a DxfUnknownObject for a given object name.
     *
     * @param document the DxfFile this object belongs to.
     * @param name     the object name.
	 */
    public DxfUnknownObject(DxfFile document, String name) {
		super(document);

        this.name = name;
	}

	/**
	 * Creates a DxfUnknownObject from an existing one.
	 * @param sourceObject the original object
     * @param objectLookup lookup to get handle references
	 */
    protected DxfUnknownObject(DxfUnknownObject sourceObject, DocumentResolver objectLookup) {
		// The superclass takes over the raw data and maps its handle references through
		// objectLookup before the own fields are copied.
		super(sourceObject, objectLookup);

		name = sourceObject.name;
		subclassMarker = sourceObject.subclassMarker;
	}

    // -------------------------------------------------------------------------
    // read from DXF
    // -------------------------------------------------------------------------

	/**
	 * Tests, if this object is registered with a certain version.
	 */
	@Override
    protected final boolean isRegistered(AcadVersion vers) {
		// A version without a classes section can never register a custom object name.
		if (!vers.usesClasses()) {
			return false;
		}

		// the object name has to be known in the classes section
		final DxfClassesSection clazzes = getDocument().getClasses();
		// A document without a classes section, or without an entry for this name, leaves the
		// object unregistered.
		if (clazzes != null) {
			if (clazzes.findClass(name) != null) {
				return true;
			}
		}

		return false;
	}

	// --------------------------------------------------------------------
	// read DXF attributes
	// --------------------------------------------------------------------

	/**
	 * Callback for strings.
	 *
	 * @param	groupNumber	the group number
	 * @param	string		the String
	 *
	 * @return	<b>true</b>, if the value was ok; <b>false</b> otherwise.
	 */
	@Override
    public final boolean acceptString(short groupNumber, String string, ParseListener ctx) {
        // Only the first qualifying group-100 string is kept, and later ones leave the marker
        // unchanged. Every value, this one included, is still passed to the superclass so the raw
        // data stays complete.
        if ((groupNumber == 100) &&
            !"AcDbSymbolTableRecord".equals(string) &&
            (subclassMarker == null)) {
			subclassMarker = string;
		}
		return super.acceptString(groupNumber, string, ctx);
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

	/**
	 * Returns the subclass marker
	 */
	@Override
    public final String getSubclassMarker() {
		return subclassMarker;
	}

	// -------------------------------------------------------------------------
	// write to DXF
	// -------------------------------------------------------------------------

	@Override
    public final String describe(AcadVersion version) {
		return DxfClassesSection.describe(version);
	}

	// -------------------------------------------------------------------------
	// DxfObjectBase implementation
	// -------------------------------------------------------------------------

	/**
	 * Returns the name to use for user interface.
	 *
	 * @return	a user-understandable name of the object.
	 */
	@Override
    public final String getTypeName() {
		return name;
	}

	// -------------------------------------------------------------------------
	// DxfObject implementation
	// -------------------------------------------------------------------------

    @Override
	public String toString() {
		return "DxfUnknownObject(" + name + ")@" + getHandle();
	}

	@Override
    protected final DxfObjectBase copy(DocumentResolver context) {
		// The object cache calls this while copying and supplies the handle mapping.
		return new DxfUnknownObject(this, context);
	}
}
