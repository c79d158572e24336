/*
 * Wraps another DxfWriter and forwards every scalar group to it, adding writers for 2D and 3D
 * points and vectors, angles, colours and handles. Compound values are split into one double group
 * per coordinate, with the group code stepping by 10 per axis. Each overload that takes a default
 * value compares first and forwards only when the value differs, so defaults are left out of the
 * output. As a write-info listener it also adds up the points written and reports them to an
 * optional ProgressShower against the total announced by startingWrite.
 */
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

/**
 * Helper class that performs <b>complete</b> output of group values
 * to a file.
 * This class handles things like Point3D etc.
 */
public class ExtendedDxfWriter implements DxfFileWriteInfoListener,
                                          DxfWriter {
    /**
     * Receives all output; this class formats nothing itself.
     */
    private final DxfWriter target;
    /**
     * Set only by startingWrite; until that call it is 0, so progress would be reported against 0.
     */
    private int maxWritePoints;
    /**
     * Sum of all addWritePoints calls; startingWrite does not reset it.
     */
    private int currentWritePoints = 0;
    /**
     * May be null, as the one-argument constructor passes it; every progress call checks for it.
     */
    private final ProgressShower progressShower;

    public ExtendedDxfWriter (DxfWriter target) {
        this (target, null);
    }


    public ExtendedDxfWriter (DxfWriter target, ProgressShower progressShower) {
        this.target = target;
        this.progressShower = progressShower;
    }

    public void write (DxfGroup group) throws DxfFileException {
        group.write (target);
    }

    public void write (int groupCode, int value) throws DxfFileException {
        target.write (groupCode, value);
    }
    
    public void writeLong (int groupCode, int value) throws DxfFileException {
        target.writeLong (groupCode, value);
    }

    public void write (int groupCode, double value) throws DxfFileException {
        target.write (groupCode, value);
    }

    public void write (int groupCode, String value)
    throws DxfFileException {
        // Assume null == ""
        if (value == null) value = "";
        target.write(groupCode, value);
    }

    public void write (int groupCode, byte[] value) throws DxfFileException {
        target.write(groupCode, value);
    }


    public void write (int groupCode, byte[] value, byte[] defaultValue)
    throws DxfFileException {
        if (value != defaultValue &&
            (value == null || !value.equals(defaultValue))) {
            write (groupCode, value);
        }
    }


    private static boolean equalOrBothNull (Object o1, Object o2) {
        // Relies on the argument type's equals; two nulls count as equal, a single null does not.
        return (o1 == null) ? o2 == null : o1.equals (o2);
    }


    public void write (int groupCode, Vector2D v) throws DxfFileException {
        // Example: groupCode 10 writes x as group 10 and y as group 20.
        target.write (groupCode, v.x);
        target.write (groupCode + 10, v.y);
    }


    public void write (int groupCode,
                       Vector2D v, Vector2D defaultValue)
    throws DxfFileException {
        if (!equalOrBothNull (v, defaultValue)) {
            write (groupCode, v);
        }
    }


    public void write (int groupCode, Vector3D v) throws DxfFileException {
        // With groupCode 10 the axes land on groups 10, 20 and 30.
        target.write (groupCode, v.x);
        target.write (groupCode + 10, v.y);
        target.write (groupCode + 20, v.z);
    }


    public void write (int groupCode,
                       Vector3D v, Vector3D defaultValue)
    throws DxfFileException {
        if (!equalOrBothNull (v, defaultValue)) {
            write (groupCode, v);
        }
    }

    public void write (int groupCode, Point2D p) throws DxfFileException {
        target.write (groupCode, p.x);
        target.write (groupCode + 10, p.y);
    }


    public void write (int groupCode,
                       Point2D p, Point2D defaultValue)
    throws DxfFileException {
        if (!equalOrBothNull (p, defaultValue)) {
            write (groupCode, p);
        }
    }


    public void write (int groupCode, Point3D p) throws DxfFileException {
        target.write (groupCode, p.x);
        target.write (groupCode + 10, p.y);
        target.write (groupCode + 20, p.z);
    }


    public void write (int groupCode,
                       Point3D p, Point3D defaultValue)
    throws DxfFileException {
        if (!equalOrBothNull (p, defaultValue)) {
            write (groupCode, p);
        }
    }


    /**
     * Write an angle given in radians as degrees.
     */
    public void writeAngle (int groupCode, double angle) throws DxfFileException {
        // Converts radians to degrees, e.g. Math.PI / 2 is written as 90.0.
        target.write (groupCode, angle * 180.0 / Math.PI);
    }


    public void write (int code, boolean value) throws DxfFileException {
        target.write (code, value);
    }


    public void write (int groupCode, boolean b, boolean defaultValue)
    throws DxfFileException {
        if (b != defaultValue) {
            // Forwards 1 or 0 as an int rather than calling the target's boolean write.
            target.write (groupCode, (b) ? 1 : 0);
        }
    }


    public void write (int groupCode, double d, double defaultValue)
    throws DxfFileException {
        // The comparison is exact: -0.0 equals 0.0 and is skipped, while NaN never equals anything
        // and is always written.
        if (d != defaultValue) {
            target.write (groupCode, d);
        }
    }


    public void writeColor (int groupCode, short colorIndex) throws DxfFileException {
        // 0 (BYBLOCK) and 256 (BYLAYER) are written as ints, like any other index.
        switch (colorIndex) {
            case 0:
                target.write (groupCode, 0);
                break;
            case 256:
                target.write (groupCode, 256);
                break;
            default:
                target.write (groupCode, colorIndex);
        }
    }


    public void writeColor (int groupCode, short colorIndex, short defaultValue)
    throws DxfFileException {
        if (colorIndex != defaultValue) {
            writeColor (groupCode, colorIndex);
        }
    }


    public void writeAngle (int groupCode, double angle, double defaultValue)
    throws DxfFileException {
        // The comparison happens before conversion, so the default must be given in radians.
        if (angle != defaultValue) {
            writeAngle (groupCode, angle);
        }
    }


    public void write (int groupCode, int d, int defaultValue)
    throws DxfFileException {
        if (d != defaultValue) {
            target.write (groupCode, d);
        }
    }
    
    
    public void writeLong (int groupCode, int d, int defaultValue)
    throws DxfFileException {
        if (d != defaultValue) {
            target.writeLong (groupCode, d);
        }
    }
    

    public void write (int groupCode, String d, String defaultValue)
    throws DxfFileException {
        if (!equalOrBothNull(d, defaultValue)) {
            // A null value with a non-null default reaches the String overload above and is
            // written as an empty string.
            write (groupCode, d);
        }
    }


    public void write (int groupCode, DxfHandle handle) throws DxfFileException {
        // A null handle is written as the text "0".
        target.write (groupCode, (handle == null) ? "0" : handle.toString());
    }


    public void write (int groupCode, DxfHandle handle, DxfHandle defaultValue)
    throws DxfFileException {
        if (!equalOrBothNull(handle, defaultValue)) {
            write (groupCode, handle);
        }
    }


    /*
    * Informations from a DxfFile write operation
    */
    public void startingPreparation (DxfFile file) {}


    public void startingWrite (DxfFile file, int numberOfPoints) {
        maxWritePoints = numberOfPoints;
    }


    public void addWritePoints (int points) {
        // Points add up across calls; the shower gets the running sum and the total from
        // startingWrite.
        currentWritePoints += points;
        if (progressShower != null) {
            progressShower.showProgress (currentWritePoints, maxWritePoints);
        }
    }


    public void finishedWrite (DxfFile file) {
        if (progressShower != null) {
            // Reports completion as total over total, whatever sum addWritePoints reached.
            progressShower.showProgress (maxWritePoints, maxWritePoints);
        }
    }


    public int getMaxWritePoints() {return maxWritePoints;}


    public int getCurrentWritePoints() {return currentWritePoints;}
}
