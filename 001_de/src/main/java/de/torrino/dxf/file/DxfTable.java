package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;

public abstract class DxfTable extends DxfHandledObject {

	public String getMainAutocadClassName() {
		return AUTOCAD_CLASS_NAME;
	}

	public static final String AUTOCAD_CLASS_NAME = "AcDbSymbolTableRecord";

    /** Name of the table */
	protected String name;
    /** Whether this table entry is referenced */
	private boolean referenced;

	/**
	 * This is protected, because the specific class has to be set through your own constructors.
	 */
	protected DxfTable() {
		//Default constructor
	}

	/**
	 * Setting only <CODE>name</CODE>.
	 *
	 * @param aName table name
	 */
	protected DxfTable(final String aName) {
		name = aName;
	}

	/**
	 * Copy constructor
	 *
	 * @param obj DxfTable object to copy data from.
	 */
	protected DxfTable(final DxfTable obj) {
		super(obj);
		name = obj.name;
		// A copy keeps the referenced state of its source.
		referenced = obj.referenced;
	}



	/**
	 * Nothing has to be initialized here.
	 *
	 * @param aFile file in which this table resides.
	 */
	public void initialize(final DxfFile aFile) {
		// not used
	}


	@Override
	public boolean setGroup(final short aGroup, final double aValue, final DxfFile aFactory) {
		// Numeric groups are never accepted by a table; false means the group was not handled.
		return false;
	}

	/**
	 * Group 2 sets the name, all others are handled by the superclass.
	 */
	@Override
	public boolean setGroup(final short aGroup, final String aCode,
			final DxfFile aFactory) {
		switch (aGroup) {
        case 2:
            name = aCode;
            break;
        default:
            // Any other string group is passed up, and the superclass result is returned as it is.
            return super.setGroup(aGroup, aCode, aFactory);
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see de.torrino.dxf.file.DxfHandledObject#isTerm()
	 */
	@Override
	public boolean isTerm() {
		return false;
	}

    /* (non-Javadoc)
    * @see de.torrino.dxf.file.DxfHandledObject#getClone()
    */
    @Override
	public abstract DxfHandledObject getClone();


	/**
	 * Object is referenced?
	 *
	 * @return referenced.
	 */
	public final boolean isReferenced() {
		return referenced;
	}

	/**
	 * Set referenced to <CODE>true</CODE>.
	 */
	public final void setReferenced() {
		// This flag only goes one way; nothing here clears it again.
		referenced = true;
	}

	/**
	 * Returns the name of the table.
	 *
	 * @return name
	 */
	public final String getName() {
		return name;
	}

	/**
	 * Returning the table type, for writing to file.
	 *
	 * @return table type
	 */
	public String getTableType() {
		return getObjectType();
	}

	/* (non-Javadoc)
	 * @see de.torrino.dxf.file.DxfHandledObject#prepareWrite(de.torrino.dxf.file.DxfFile)
	 */
	@Override
	public int prepareWrite(DxfFile aFile) {
		int nRes = 0;
		// Handle points are only counted for R13 or newer, just as writeHandles is only called
		// then.
		if (aFile.isR13orNewer()) {
			nRes += super.prepareWrite(aFile);
		}
		// Must stay equal to the addWritePoints(3) call in writePreamble; change both together.
		nRes += 3;	// matches the write points added in writePreamble
		return nRes;
	}

	/**
	 * Write object at the beginning.
	 * 
	 * @param aWriter ExtendedDxfFile to write data to.
	 * @param aFile file the object belongs to
	 * @throws DxfFileException error while writing the object to file
	 */
	protected void writePreamble(ExtendedDxfWriter aWriter, DxfFile aFile) throws DxfFileException {
		aWriter.write(0, getTableType());
		if (aFile.isR13orNewer()) {
			writeHandles(aWriter, aFile);
			writeSubclassMarker(aWriter, AUTOCAD_CLASS_NAME);
			writeSubclassMarker(aWriter, getMainAutocadClassName());
		}
		aWriter.write(2, getName());
		aWriter.addWritePoints(3);
	}

	/**
	 * Not supported for tables in general, always throws.
	 *
	 * @param aWriter ExtendedDxfFile to write data to.
	 * @param aFile file the object belongs to
	 * @throws DxfFileException error while writing the object to file
	 */
	public void write(ExtendedDxfWriter aWriter, DxfFile aFile) throws DxfFileException {
	    throw new RuntimeException("write method is implemented for DxfTable!");
	}

	/**
	 * Package-private, so only classes in this package can implement it.
	 */
	abstract int getGroupCount();

}
