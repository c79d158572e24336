package de.torrino.dxf.file.eed;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.dxf.file.io.ExtendedDxfWriter;

/**
 * An entry of extended entity data: either a simple group or a list of entries.
 * The value accessors check the expected group code and throw on a mismatch.
 */
public interface ExtendedDataEntry {

    String getApplicationID();

    /** @return the entries of a list, or <code>null</code> for a simple entry */
    ExtendedDataEntry[] getSubEntries();

    /** @return all groups of this entry */
    DxfGroup[] getGroups();

    void write( ExtendedDxfWriter writer, DxfFile dxffile ) throws DxfFileException;

    double doubleValue( int code ) throws DxfFileException;

    String stringValue( int code ) throws DxfFileException;

    short intValue( int code ) throws DxfFileException;

    int longValue( int code ) throws DxfFileException;

    byte[] bytearrayValue( int code ) throws DxfFileException;
}
