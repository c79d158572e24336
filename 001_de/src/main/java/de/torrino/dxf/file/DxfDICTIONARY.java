package de.torrino.dxf.file;

import de.torrino.dxf.file.io.DxfWriteInterface;
import de.torrino.dxf.file.io.ExtendedDxfWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A dictionary object mapping names to handles.
 */
public class DxfDICTIONARY extends DxfClass {

    /**
     * Entries read with either code are kept. The code is stored per entry and written back
     * unchanged.
     */
    public static final short SOFT_REFERENCE_GROUP_CODE = 350;
    public static final short HARD_REFERENCE_GROUP_CODE = 360;

    /**
     * Allowed values for group 281. They are not checked on read or in setDuplicateRecordingType.
     */
    public static final short DUP_NOT_APPLICABLE = 0;
    public static final short DUP_KEEP_EXISTING = 1;
    public static final short DUP_USE_CLONE = 2;
    public static final short DUP_XREF_D0_NAME = 3;
    public static final short DUP_D0_NAME = 4;
    public static final short DUP_UNMANGLE_NAME = 5;

    public static final String AUTOCAD_CLASS_NAME = "AcDbDictionary";

    /** "280: Hard owner flag". */
    private boolean hardOwner;
    /** "281: Duplicate record cloning flag (determines how to merge duplicate entries)". */
    private short duplicateRecordingType;

    /**
     * Each entry is written as two lines: group 3 with the name, then its own handle group code.
     */
    public static class Entry implements DxfWriteInterface {
        /** The name. */
        private final String name;
        /** The handle. */
        private final DxfHandle handle;
        /** The group code for the handle type used. */
        private final short groupCode;

        /**
         * Constructs a dictionary entry.
         * 
         * @param name the entry name
         * @param handle the handle referenced
         * @param groupCode the group code used (350 or 360)
         */
        public Entry(String name, DxfHandle handle, short groupCode) {
            this.name = name;
            this.handle = handle;
            this.groupCode = groupCode;
        }

        /** Determines number of lines required by entry. */
        public int prepareWrite(DxfFile dxfFile) {
            // Must equal the two lines written in write.
            return 2;
        }

        /** Writes out ourselves. */
        public void write(ExtendedDxfWriter writer, DxfFile dxfFile) throws DxfFileException {
        	writer.write(3, name);
        	writer.write(groupCode, handle);
        	// Keeps the write count consistent with prepareWrite's value of 2.
        	writer.addWritePoints(2);
        }

		/**
		 * Gets the name.
		 * @return the name
		 */
		public String getName() {
			return this.name;
		}

		/**
		 * Gets the handle.
		 * @return the handle
		 */
		public DxfHandle getHandle() {
			return this.handle;
		}
    }

    /** The dictionary entries. */
    private List/*<Entry>*/ entries = new ArrayList();
    /** All our entries by name. */
    private Map/*<String, Entry>*/ entryMap = new HashMap();

    /** The name key in case of multiline read-in of entries. */
    private String pendingName = null;

    /**
     * Creates a new dictionary.
     */
    public DxfDICTIONARY() {
        super();
    }

    /**
     * Creates a clone of a dictionary.
     * @param src the dictionary to clone
     */
    public DxfDICTIONARY(DxfDICTIONARY src) {
        super(src);
        this.hardOwner = src.hardOwner;
        this.duplicateRecordingType = src.duplicateRecordingType;
        // The clone gets its own list and map, so later additions do not reach the source. The
        // Entry objects are shared, and their fields are final.
        this.entries = flatCopy(src.entries);
        this.entryMap = new HashMap(src.entryMap);
    }


    /**
     * Gets the AutoCAD Extension class name.
     * @return the class
     */
    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * Reads the next data element.
     */
    @Override
    public boolean setGroup(short groupCode, String dat, DxfFile dxfFile) {
    	// The name (group 3) comes before its handle, so it is held in pendingName until the
    	// handle arrives. A second name before any handle replaces the first.
    	switch (groupCode) {
    	case 3:
    		pendingName = dat;
    		return true;
    	case SOFT_REFERENCE_GROUP_CODE:
    	case HARD_REFERENCE_GROUP_CODE:
    		if (pendingName != null) {
    			this.addEntry(pendingName, handleFromString(dat), groupCode);
    			pendingName = null;
    			return true;
    		} else {
    			// A handle with no pending name is refused here and not passed to the superclass.
    			return false;
    		}
        default:
            return super.setGroup(groupCode, dat, dxfFile);
    	}
    }

    /**
     * Reads the next data element.
     */
    @Override
    public boolean setGroup(short groupCode, short dat, DxfFile dxfFile) {
        switch (groupCode) {
        case 280:
            // Any nonzero value counts as true.
            hardOwner = dat != 0;
            return true;
        case 281:
            duplicateRecordingType = dat;
            return true;
        default:
            return super.setGroup(groupCode, dat, dxfFile);
        }
    }

    /** Determines number of lines required by entry. */
    @Override
    public int prepareWrite(DxfFile dxfFile) {
        // The extra 2 covers the 280 and 281 lines. It matches the addWritePoints(2) at the end of
        // write.
        int lines = super.prepareWrite(dxfFile) + 2;
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            lines += ((Entry) iterator.next()).prepareWrite(dxfFile);
        }
        return lines;
    }


    /**
     * Writes all data to the writer.
     */
    public void write(ExtendedDxfWriter writer, DxfFile dxfFile) throws DxfFileException {
        writePreamble(writer, dxfFile);
        writer.write(280, hardOwner, false);
        writer.write(281, duplicateRecordingType, 0);
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
			Entry entry = (Entry) iterator.next();
			entry.write(writer, dxfFile);
		}
        writer.addWritePoints(2);
    }

	/**
	 * Determines whether this is a hard owner
	 *  or not.
     * <p/>
 	 * "280: Hard owner flag".
	 * @return the hardOwner
	 */
	public boolean isHardOwner() {
		return hardOwner;
	}

	/**
	 * Sets the hard owner flag.
	 * @param hardOwner the hardOwner to set
	 */
	public void setHardOwner(boolean hardOwner) {
		this.hardOwner = hardOwner;
	}

	/**
	 * Returns the duplicate recording type.
	 * <p/>
	 * "281: Duplicate record cloning flag (determines how to merge duplicate entries)".
     * @return one of DUP_*
	 */
	public short getDuplicateRecordingType() {
		return duplicateRecordingType;
	}

	/**
	 * Sets recording type.
	 * @param duplicateRecordingType the duplicate recording type
	 */
	public void setDuplicateRecordingType(short duplicateRecordingType) {
		this.duplicateRecordingType = duplicateRecordingType;
	}

	/**
	 * Returns the dictionary entries.
	 * @return the entries as array
	 */
	public Entry[] getEntries() {
		Entry[] result = new Entry[entries.size()];
		// Filled back to front, but result[i] is list element i, so the order is the same as
		// insertion order.
		for (int i = result.length - 1; i >= 0; i--) {
			result[i] = (Entry) entries.get(i);
		}
		return result;
	}

	/**
	 * Adds an entry.
	 * @param name the name
	 * @param handle the handle
	 * @param type 350 for soft, 360 for hard
	 */
	public void addEntry(String name, DxfHandle handle, short type) {
		Entry entry = new Entry(name, handle, type);
		entries.add(entry);
		// A duplicate name adds a second list entry, and both get written. The map keeps only the
		// latest, so getHandle returns that one.
		entryMap.put(name, entry);
	}

	/** @return true for this class */
	@Override
	public boolean isDictionary() {
		return true;
	}

	/**
	 * Returns null when no entry has this name.
	 */
	public DxfHandle getHandle(String name) {
		Entry entry;
		if ((entry = (Entry) entryMap.get(name)) != null) {
			return entry.getHandle();
		} else {
			return null;
		}
	}

	@Override
	public DxfHandledObject getClone() {
		return new DxfDICTIONARY(this);
	}
}
