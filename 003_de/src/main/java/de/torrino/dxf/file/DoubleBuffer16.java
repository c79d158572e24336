/*
 * Fixed-capacity buffer of sixteen doubles that fills in order through add and is then read back
 * as a 4x4 matrix in row-major order, so the first value added is M00, the fifth is M10 and the
 * last is M33. Slots not yet filled read as 0.0. TextStyleData creates one on the first matching
 * double group and checks isFull before accepting it.
 */
package de.torrino.dxf.file;

import unnamed.AbstractTransform4;

final class DoubleBuffer16
    extends AbstractTransform4 {

    private final double[] values = new double[16];
    private int size = 0;

    private DoubleBuffer16() {
    }

    public final boolean add(double value) {
        // Once sixteen values are stored, any further value is dropped and false is returned,
        // which TextStyleData passes on as "group not handled".
        if (size == values.length) {
            return false;
        }
        values[size++] = value;
        return true;
    }

    public final boolean isFull() {
        return size == values.length;
    }

    /**
     * Row r, column c reads values[4 * r + c]; for example getM12 reads index 6.
     */
    public final double getM00() {
        return values[0];
    }

    public final double getM01() {
        return values[1];
    }

    public final double getM02() {
        return values[2];
    }

    public final double getM03() {
        return values[3];
    }

    public final double getM10() {
        return values[4];
    }

    public final double getM11() {
        return values[5];
    }

    public final double getM12() {
        return values[6];
    }

    public final double getM13() {
        return values[7];
    }

    public final double getM20() {
        return values[8];
    }

    public final double getM21() {
        return values[9];
    }

    public final double getM22() {
        return values[10];
    }

    public final double getM23() {
        return values[11];
    }

    public final double getM30() {
        return values[12];
    }

    public final double getM31() {
        return values[13];
    }

    public final double getM32() {
        return values[14];
    }

    public final double getM33() {
        return values[15];
    }

    protected final Object clone()
        throws CloneNotSupportedException {
        return super.clone();
    }

    /** Package access to the private constructor. */
    DoubleBuffer16(byte marker) {
        // The marker argument is ignored; it only gives package code a signature distinct from the
        // private constructor.
        this();
    }
}
