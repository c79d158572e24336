package unnamed;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

public interface Lengths
{
    /** Physical size of a pixel. */
    PhysicalLength PIXEL_SIZE = new PhysicalLength(0.0033333333333333335, LengthUnit.INCH);
}
