package de.torrino.dxf.file.io;

import de.torrino.dxf.file.DxfFileException;

/**
 * Basic sink for DXF groups: each call writes one group code with its value.
 */
public interface DxfWriter {

    /** Writes a group with a 16 bit integer value. */
    void write( int code, int i ) throws DxfFileException;

    /** Writes a group with an integer value keeping the full 32 bits. */
    void writeLong( int code, int i ) throws DxfFileException;

    /** Writes a group with a floating point value. */
    void write( int code, double a ) throws DxfFileException;

    /** Writes a group with a string value. */
    void write( int code, String value ) throws DxfFileException;

    /** Writes a group with binary data. */
    void write( int code, byte[] a ) throws DxfFileException;

    /** Writes a group with a boolean value. */
    void write( int code, boolean b ) throws DxfFileException;
}
