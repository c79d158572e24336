package de.torrino.dxf.file.io;

import de.torrino.dxf.file.DxfFileException;

import unnamed.GroupWriter;

/**
 * Basic sink for DXF groups: each call writes one group code with its value.
 * It is a {@link GroupWriter} too, whose writes go to the ones of the same kind here.
 */
public interface DxfWriter extends GroupWriter {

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

    @Override
    default void writeShort(int code, int val) { write(code, val); }

    @Override
    default void writeInt(int code, int val) { writeLong(code, val); }

    /** There is no 64 bit write here: the value is written as its decimal text. */
    @Override
    default void writeLong(int code, long val) { write(code, Long.toString(val)); }

    @Override
    default void writeDouble(int code, double val) { write(code, val); }

    @Override
    default void writeString(int code, String val) { write(code, val); }

    @Override
    default void writeBytes(int code, byte[] val) { write(code, val); }

    @Override
    default void writeBoolean(int code, boolean val) { write(code, val); }
}
