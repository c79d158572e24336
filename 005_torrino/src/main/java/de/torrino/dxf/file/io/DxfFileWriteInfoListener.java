package de.torrino.dxf.file.io;

import de.torrino.dxf.file.DxfFile;

/**
 * Listener informed about the progress while a DXF file is written.
 */
public interface DxfFileWriteInfoListener {

    /** Called before the objects of the file are prepared for writing. */
    void startingPreparation( DxfFile dxffile );

    /**
     * Called when writing starts.
     * @param allWritePoints the write points of all objects to write
     */
    void startingWrite( DxfFile dxffile, int allWritePoints );

    /** Called when objects with the given write points are written. */
    void addWritePoints( int writePoints );

    /** Called when writing is finished. */
    void finishedWrite( DxfFile dxffile );
}
