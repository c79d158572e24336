package de.torrino.dxf.file.io;

/**
 * An object which is read from and written to DXF files.
 */
public interface DxfIOInterface extends DxfReadInterface, DxfWriteInterface {
}
