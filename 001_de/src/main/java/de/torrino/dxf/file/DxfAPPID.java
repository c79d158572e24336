package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;

/**
 * This class represents an entry in the APPID table.
 */

public class DxfAPPID extends DxfFlaggedTable {

    public static final String AUTOCAD_CLASS_NAME = "AcDbRegAppTableRecord";

/**
 * The AutoCAD application name
 */
    public static final String APPID_AUTOCAD = "ACAD";

	/**
	 * Bit 64 of the table flags. wasUsed tests only this bit.
	 */
	public static final short APPID_USED = 64;

    /**
     * Creates an application id with the given name.
     * @param	name	The application name
     */
    public DxfAPPID(final String name) {
        super(name);
    }

/**
 * Initializes an application id from another one.
 * @param   other  The original one
 */
    protected DxfAPPID(DxfAPPID other) {
        super(other);
    }

/**
 * Create the instance
 */
    DxfAPPID() {
        super();
    }

    public boolean wasUsed() {
        return (flags & APPID_USED) != 0;
    }

    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    public void write(ExtendedDxfWriter out, DxfFile file) throws DxfFileException {
        // Only the preamble and extended data are written. The flags are not written here.
        writePreamble(out, file);
        writeEED(out, file);
    }

    @Override
    final int getGroupCode() {
        // Table-specific group code reported to DxfFlaggedTable.
        return 6;
    }

    @Override
    public DxfHandledObject getClone() {
        return new DxfAPPID(this);
    }
}
