package de.torrino.dxf.file;

/**
 *	A named DXF object.
 */
public abstract class DxfNamedObject extends EntityBase implements ClashCandidate {

	/**
	 *	The name of this named object.
	 */
	private String name;

	/**
	 *	Constructor with an empty name.
	 */
	protected DxfNamedObject(DxfFile doc) {
		super(doc);
		// The name is never null here; setName() calls equals() on its argument.
		name = "";
	}

	/**
	 *	Constructor.
	 */
	protected DxfNamedObject(String name, DxfFile doc) {
		super(doc);
		this.name = name;
	}

	/**
	 *	Copy constructor.
	 */
	protected DxfNamedObject(DxfNamedObject src, DocumentResolver map) {
		super(src, map);
		name = src.name;
	}


	/**
	 *	Returns the name.
 	 */
	@Override
	public String getClashName() {
		return name;
	}


	/**
	 *	Sets a new name of this object.<br>
	 *	<b>No check for valid names is done here.</b>
	 *	<br>
	 *	Fires a change of the property "dxf.namedObject.name".
	 */
	public void setName(String newName) {
		// No event is fired when the name is unchanged; a null newName throws a
		// NullPointerException.
		if (!newName.equals(name)) {
			String oldName = name;
			name = newName;
			fireChange("dxf.namedObject.name", oldName, newName);
		}
	}


	/**
	 *	Compares the name with the conflict list.
	 */
	@Override
	public ClashKind getClashKind() {
		if (conflictsWith(getClashName()))
			return ClashKind.ForbiddenClash;
		else
			return ClashKind.NoClash;
	}



	/**
	 *	Tests whether a dictionary with the given name exists in the
	 *	objects section and has an entry with the given name.<p>
	 *	Can be used do check whether a given element name is valid.
	 *	@param doc the document to check
	 *	@param tableName the name of the dictionary the element would be in
	 *	@param elementName the name of the element to be checked
	 *	@return <code>true</code> if a dictionary with the given name exists
	 *	and that dictionary contains an element with the given name,
	 *	<code>false</code> otherwise.
	 */
	public static boolean hasDictionaryEntry(DxfFile doc, String tableName, String elementName) {
		ObjectsSection objs = doc.getObjects();
		// A missing objects section or dictionary yields false instead of throwing.
		if (objs == null) return false;
		DxfDICTIONARY dict = objs.getDictionary(tableName);
		return dict != null && dict.getEntryValue(elementName) != null;
	}


}
