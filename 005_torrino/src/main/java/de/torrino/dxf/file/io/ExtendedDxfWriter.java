package de.torrino.dxf.file.io;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfHandle;
import de.torrino.dxf.file.groups.DxfGroup;
import de.torrino.gimmicks.ProgressShower;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector2D;
import de.torrino.trafo.Vector3D;

import java.util.Arrays;

/**
 * A DXF writer that wraps a {@link DxfWriter} and adds methods for writing DXF values.
 * In contrast to {@link DxfWriter}, that one does not have <em>delta write</em> methods
 * and is not {@link DxfFileWriteInfoListener} either. The delta write methods
 * only write a value if it differs from a given compare value.
 */
public class ExtendedDxfWriter implements DxfWriter, DxfFileWriteInfoListener {

    /**
     * Target of all writes. Only strings, handles, colors and angles are converted here first.
     */
    private final DxfWriter wrapped;

    /**
     * Stays 0 until startingWrite() is called.
     */
    private int maxWritePoints;
    private final ProgressShower progressShower;

    /**
     * Accumulates over the whole lifetime of this writer; nothing resets it between writes.
     */
    private int currentWritePoints = 0;


    public ExtendedDxfWriter(DxfWriter wrapped) {
        this(wrapped, null);
    }

    public ExtendedDxfWriter(DxfWriter wrapped, ProgressShower progressShower) {
        this.wrapped = wrapped;
        this.progressShower = progressShower;
    }


    /**
     * Writes a dxf group back to the outputstream. This is one of the basic functions of this
     * class.
     * @param group the group to write
     * @throws DxfFileException on write errors
     */
    public void write(DxfGroup group) throws DxfFileException {
        // The group writes itself straight to the wrapped writer, bypassing the conversions in
        // this class.
        group.write(wrapped);
    }

    /**
     * Writes a dxf group code with an integer value.
     *
     * @param code the dxf group code to write
     * @param i    the integer value
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     */
    public void write(int code, int i) throws DxfFileException {
        wrapped.write(code, i);
    }

    /**
     * Writes a dxf group code with an integer value. The value is stored
     * with the precision and formatting necessary to preserve
     * the full 32 bits.
     *
     * @param code the dxf group code to write
     * @param i    the integer value
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     */
    public void writeLong(int code, int i) throws DxfFileException {
        wrapped.writeLong(code, i);
    }

    /**
     * Writes a dxf group code with a double value.
     *
     * @param code the dxf group code to write
     * @param a    the double value
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     */
    public void write(int code, double a) throws DxfFileException {
        wrapped.write(code, a);
    }

    /**
     * Writes a dxf group code with a String value.
     *
     * @param code  the dxf group code to write
     * @param value the string value
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     */
    public void write(int code, String value) throws DxfFileException {
        // The wrapped writer never receives a null string from here; null becomes an empty value.
        if (value == null)
            value = "";
        wrapped.write(code, value);
    }

    /**
     * Writes a dxf group with a byte array.
     *
     * @param code the dxf group code to write
     * @param a    the byte array to be written
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     */
    public void write(int code, byte[] a) throws DxfFileException {
        wrapped.write(code, a);
    }

    /**
     * Write only if content is not equal to compare group
     */
    public void write(int code, byte[] a, byte[] b) throws DxfFileException {
        // Skipped when both are the same array or have equal contents. A null value with a
        // non-null compare array is still passed on.
        if (a != b && (a == null || !Arrays.equals(a, b)))
            write(code, a);
    }

    // Helper for write method (so that a null==null returns true)
    private static boolean nullEquals(Object a, Object b) {
        // Uses the first argument's equals(), so two nulls count as equal.
        return a == null? b == null : a.equals(b);
    }

    /**
     * Writes a dxf group from a {@link de.torrino.trafo.Vector2D} object.
     *
     * @param code  the dxf group code to write
     * @param value the 2D vector to operate on
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     * @see #write( int, double )
     */
    public void write(int code, Vector2D value) throws DxfFileException {
        // The y value uses code + 10 and z uses code + 20, so code 10 yields groups 10, 20 and 30.
        // The value must not be null.
        wrapped.write(code, value.x);
        wrapped.write(code + 10, value.y);
    }

    /**
     * Writes a dxf group with a {@link de.torrino.trafo.Vector2D} object but only if
     * it differs from a compare object.
     *
     * @param code  the dxf group code to write
     * @param value the 2D vector to operate on
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     * @see #write( int, double )
     */
    public void write(int code, Vector2D value, Vector2D compare) throws DxfFileException {
        // A null value is only allowed when compare is null too; otherwise write(code, null)
        // dereferences it.
        if (!nullEquals(value, compare))
            write(code, value);
    }

    /**
     * Writes a dxf group from a {@link de.torrino.trafo.Vector3D} object.
     *
     * @param code  the dxf group code to write
     * @param value the 3D vector to operate on
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     * @see #write( int, double )
     */
    public void write(int code, Vector3D value) throws DxfFileException {
        wrapped.write(code, value.x);
        wrapped.write(code + 10, value.y);
        wrapped.write(code + 20, value.z);
    }

    /**
     * Writes a dxf group with a {@link de.torrino.trafo.Vector3D} object but only if
     * it differs from a compare object.
     *
     * @param code  the dxf group code to write
     * @param value the 3D vector to operate on
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     * @see #write( int, double )
     */
    public void write(int code, Vector3D value, Vector3D compare) throws DxfFileException {
        if (!nullEquals(value, compare))
            write(code, value);
    }

    /**
     * Writes a dxf group from a {@link de.torrino.trafo.Point2D} object.
     *
     * @param code  the dxf group code to write
     * @param value the 2D point to operate on
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     * @see #write( int, double )
     */
    public void write(int code, Point2D value) throws DxfFileException {
        wrapped.write(code, value.x);
        wrapped.write(code + 10, value.y);
    }

    /**
     * Writes a dxf group with a {@link de.torrino.trafo.Point2D} object but only if
     * it differs from a compare object.
     *
     * @param code  the dxf group code to write
     * @param value the 2D point to operate on
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     * @see #write( int, double )
     */
    public void write(int code, Point2D value, Point2D compare) throws DxfFileException {
        if (!nullEquals(value, compare))
            write(code, value);
    }

    /**
     * Writes a dxf group from a {@link de.torrino.trafo.Point3D} object.
     *
     * @param code  the dxf group code to write
     * @param value the 3D point to operate on
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     * @see #write( int, double )
     */
    public void write(int code, Point3D value) throws DxfFileException {
        wrapped.write(code, value.x);
        wrapped.write(code + 10, value.y);
        wrapped.write(code + 20, value.z);
    }

    /**
     * Writes a dxf group with a {@link de.torrino.trafo.Point3D} object but only if
     * it differs from a compare object.
     *
     * @param code  the dxf group code to write
     * @param value the 3D point to operate on
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     * @see #write( int, double )
     */
    public void write(int code, Point3D value, Point3D compare) throws DxfFileException {
        if (!nullEquals(value, compare))
            write(code, value);
    }

    /**
     * Writes angles and transforms them from radiants to degrees.
     *
     * @see #write(int,double)
     */
    public void writeAngle(int code, double a) throws DxfFileException {
        // Converts radians to degrees, so PI/2 is written as 90.
        wrapped.write(code, a * 180 / Math.PI);
    }

    /**
     * Writes a dxf group with a boolean value.
     *
     * @param code the dxf group code to write
     * @param b    the boolean group
     * @throws de.torrino.dxf.file.DxfFileException
     */
    public void write(int code, boolean b) throws DxfFileException {
        wrapped.write(code, b);
    }

    /**
     * Writes a dxf group with a boolean value. Does nothing if b == compare
     *
     * @throws de.torrino.dxf.file.DxfFileException
     * @see #write(int,boolean)
     */
    public void write(int code, boolean b, boolean compare) throws DxfFileException {
        // Written as 1 or 0, exactly as write(int, boolean) would.
        if (b != compare)
            wrapped.write(code, b ? 1 : 0);
    }

    /**
     * Writes a double value only if this is differing from compare
     */
    public void write(int code, double d, double compare) throws DxfFileException {
        // Exact comparison with no tolerance. NaN never equals itself, so NaN is always written.
        if (d != compare)
            wrapped.write(code, d);
    }

    /**
     * Writes the color code. Special values like <tt>BYBLOCK</tt> or <tt>BYLAYER</tt>
     * are written as their indices 0 and 256.
     */
    public void writeColor(int code, short c) throws DxfFileException {
        // Colors 0 and 256 are written as integers under the color code, like every other value.
        switch (c) {
            case 0:   // color by block
                wrapped.write(code, 0);
                break;
            case 256: // color by layer
                wrapped.write(code, 256);
                break;
            default:
                wrapped.write(code, (int) c);
        }
    }

    /**
     * Writes a short value only if this is differing from compare
     */
    public void writeColor(int code, short c, short compare) throws DxfFileException {
        if (c != compare) {
            writeColor(code, c);
        }
    }

    /**
     * Writes angles and transforms them from radiants to degrees.
     * Does nothing if the angle equals compare.
     *
     * @see #writeAngle(int,double)
     */
    public void writeAngle(int code, double a, double compare) throws DxfFileException {
        // The compare value is in radians and is checked before conversion.
        if (a != compare)
            writeAngle(code, a);
    }

    /**
     * Writes an int value only if this is differing from compare
     */
    public void write(int code, int i, int compare) throws DxfFileException {
        if (i != compare)
            wrapped.write(code, i);
    }

    /**
     * Writes an int value only if this is differing from compare
     */
    public void writeLong(int code, int i, int compare) throws DxfFileException {
        if (i != compare)
            wrapped.writeLong(code, i);
    }

    /**
     * Writes a String value only if this is differing from compare
     */
    public void write(int code, String s, String compare) throws DxfFileException {
        if (!nullEquals(s, compare))
            write(code, s);
    }

    /**
     * Writes a {@link DxfHandle DXF entity handle} group with null reference handling.
     * If <tt>h</tt> is <tt>null</tt>, handle '0' is written.
     * @param code the dxf group code to write
     * @param h the handle to write
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     */
    public void write( int code, DxfHandle h ) throws DxfFileException {
        // A null handle is written as "0".
        wrapped.write( code, h != null ? h.toString() : "0" );
    }

    /**
     * Writes a {@link DxfHandle DXF entity handle} group with null reference handling,
     * but only if this is differing from <tt>compare</tt>. If <tt>h</tt> is <tt>null</tt>,
     * handle '0' is written.
     * @param code the dxf group code to write
     * @param h the handle to write
     * @param compare the compare value in case of delta write
     * @throws de.torrino.dxf.file.DxfFileException on write errors
     */
    public void write( int code, DxfHandle h, DxfHandle compare ) throws DxfFileException {
        if( !nullEquals( h, compare ) ) {
            write( code, h );
        }
    }

    /**
     * Nothing to prepare; progress only starts with startingWrite.
     */
    public void startingPreparation( DxfFile dxffile ) {

    }

    public void startingWrite( DxfFile dxffile, int allWritePoints ) {
        // Total used as the maximum in every later progress report.
        this.maxWritePoints = allWritePoints;
    }

    public void addWritePoints( int writePoints ) {
        currentWritePoints += writePoints;
        if( progressShower != null ) {
            // Progress is reported on every call, with no throttling.
            progressShower.showProgress( currentWritePoints, maxWritePoints );
        }
    }

    public void finishedWrite( DxfFile dxffile ) {
        // Forces the display to completion, whatever total has been accumulated.
        if( progressShower != null ) {
            progressShower.showProgress( maxWritePoints, maxWritePoints );
        }
    }

    public int getMaxWritePoints() {
        return maxWritePoints;
    }

    public int getCurrentWritePoints() {
        return currentWritePoints;
    }
}
