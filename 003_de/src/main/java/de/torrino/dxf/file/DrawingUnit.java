/*
 * Lists drawing units, each built with a length of one of its LengthUnit, and None with no length.
 * Declaration order fixes the ordinals, from None at 0 to Mile at 8, so reordering the constants
 * changes them.
 */
package de.torrino.dxf.file;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

/**
 * An enumeration of DXF drawing units.
 */
public enum DrawingUnit
{
    None(null),
    Millimeter(new PhysicalLength(1.0, LengthUnit.MILLIMETER)),
    Centimeter(new PhysicalLength(1.0, LengthUnit.CENTIMETER)),
    Meter(new PhysicalLength(1.0, LengthUnit.METER)),
    Kilometer(new PhysicalLength(1.0, LengthUnit.KILOMETER)),
    Inch(new PhysicalLength(1.0, LengthUnit.INCH)),
    Foot(new PhysicalLength(1.0, LengthUnit.FOOT)),
    Yard(new PhysicalLength(1.0, LengthUnit.YARD)),
    Mile(new PhysicalLength(1.0, LengthUnit.MILE));

    DrawingUnit(PhysicalLength unit)
    {
    }
}
