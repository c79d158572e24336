package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;

public class DxfACDBDICTIONARYWDFLT extends DxfDICTIONARY {
    public static final String AUTOCAD_CLASS_NAME = "AcDbDictionaryWithDefault";

    /**
     * Handle read from group 340. It is returned for any name the dictionary does not contain and
     * may be null.
     */
    private DxfHandle defaultHandle;

    public DxfACDBDICTIONARYWDFLT() {
        super();
    }

    public DxfACDBDICTIONARYWDFLT(final DxfACDBDICTIONARYWDFLT org) {
        super(org);
        defaultHandle = org.defaultHandle;
    }

/**
 * Sets a group value for a group value pair with a string.
 * @param	code		The number of the group in the DXF file
 * @param	s		The group value
 * @param	file		The file on which commands are to be performed
 * @return	True if success, false if the group is not supported for the object type.
 */
    public boolean setGroup(short code, String s, DxfFile file) {
        switch (code) {
            case 340:
                // Only 340 is handled here. All other codes go to the plain dictionary.
                defaultHandle = handleFromString(s);
                return true;
        }
        return super.setGroup(code, s, file);
    }

    public DxfHandle getDefaultHandle() {
        return defaultHandle;
    }

    public void setDefaultHandle(final DxfHandle defaultHandle) {
        this.defaultHandle = defaultHandle;
    }

    @Override
    public DxfHandle getHandle(String name) {
        DxfHandle h;
        // A missed lookup falls back to the default handle, so the result is null only when no
        // default is set either.
        if ((h = super.getHandle(name)) == null) {
            return defaultHandle;
        }
        return h;
    }

    public void write(ExtendedDxfWriter out, DxfFile file) throws DxfFileException {
        // The dictionary's own groups come first, then this subclass marker, then group 340.
        super.write(out, file);
        writeSubclassMarker(out, AUTOCAD_CLASS_NAME);
        out.write(340, defaultHandle);
    }

    public DxfHandledObject getClone() {
        return new DxfACDBDICTIONARYWDFLT(this);
    }
}
