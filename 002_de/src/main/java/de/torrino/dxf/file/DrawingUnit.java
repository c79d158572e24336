package de.torrino.dxf.file;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

/**
 * Physical units used within a drawing.
 */
public enum DrawingUnit {
    /**
     * No unit is specified.
     */
    None(null),
    /**
     * Millimeters (mm).
     */
    Millimeter(new PhysicalLength(1, LengthUnit.MILLIMETER)),
    /**
     * Centimeters (cm).
     */
    Centimeter(new PhysicalLength(1, LengthUnit.CENTIMETER)),
    /**
     * Meters (m).
     */
    Meter(new PhysicalLength(1, LengthUnit.METER)),
    /**
     * Kilometers (km).
     */
    Kilometer(new PhysicalLength(1, LengthUnit.KILOMETER)),
    /**
     * Inches.
     */
    Inch(new PhysicalLength(1, LengthUnit.INCH)),
    /**
     * Feet.
     */
    Foot(new PhysicalLength(1, LengthUnit.FOOT)),
    /**
     * Yards.
     */
    Yard(new PhysicalLength(1, LengthUnit.YARD)),
    /**
     * Miles.
     */
    Mile(new PhysicalLength(1, LengthUnit.MILE));

    /**
     * Create a copy of {@link #values()}.
     * @return a new array containing all elements returned by <code>values()</code>
     */
    public static DrawingUnit[] copyValues() {
        // Callers get an array they may modify freely; changes to it never reach the enum
        // constants or later calls.
        return values().clone();
    }

    DrawingUnit(PhysicalLength length) {
    }
}
