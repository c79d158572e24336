package de.torrino.dxf.file;

/**
 * Class representing a three dimensional line (a line with a z-coordinate).
 */
public class Dxf3DLINE
    extends DxfLINE {

    /**
     * Adds no state; all reading and writing is inherited from DxfLINE.
     */
    public Dxf3DLINE(DxfFile dxfDocument) {
        super(dxfDocument);
    }

}
