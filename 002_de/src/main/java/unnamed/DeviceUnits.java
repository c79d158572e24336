package unnamed;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

/** Device unit constants. */
public interface DeviceUnits {
    /**
     * One pixel at 300 dpi: 1/300 of LengthUnit.INCH, about 0.00333 of it.
     */
    PhysicalLength PIXEL_300DPI = new PhysicalLength(
            1.0 / 300.0,
            LengthUnit.INCH
    );
}
// eof
