package de.torrino.dxf.file.io;

import de.torrino.dxf.file.DxfFile;

/**
 * An object which takes the groups read from a DXF file.
 * Each setter returns whether the group was used.
 */
public interface DxfReadInterface {

    boolean setGroup( short grpNr, double fval, DxfFile file );

    boolean setGroup( short grpNr, short ival, DxfFile file );

    boolean setGroup( short grpNr, int ival, DxfFile file );

    boolean setGroup( short grpNr, String str, DxfFile file );

    boolean setGroup( short grpNr, byte[] arr, DxfFile file );

    /**
     * Called when all groups of this object are read.
     * @param file the file read
     * @return whether reading is finished successfully
     */
    boolean finishRead( DxfFile file );
}
