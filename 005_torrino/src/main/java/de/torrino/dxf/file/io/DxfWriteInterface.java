package de.torrino.dxf.file.io;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileException;

/**
 * An object which can write itself to a DXF file.
 */
public interface DxfWriteInterface {

    /**
     * Prepares writing.
     * @param dxf the file written
     * @return the number of write points used for progress display
     */
    int prepareWrite( DxfFile dxf );

    /**
     * Writes this object.
     * @param writer the writer to use
     * @param dxf the file written
     * @throws DxfFileException on write errors
     */
    void write( ExtendedDxfWriter writer, DxfFile dxf ) throws DxfFileException;
}
