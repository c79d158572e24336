/*
 * Holds a HATCH's gradient settings as raw DXF values and writes them back in a fixed group order.
 * The values are filled from groups 451, 452, 453, 460 to 463, 470, 63 and 421, while the enabled
 * flag comes from the constructor. Colour stops are built up step by step: 453 presizes the list,
 * each 463 appends a white stop, and later 63 and 421 groups recolour the newest stop. Colour
 * groups must therefore follow their position group. Writing is skipped unless the owning hatch's
 * version is newer than R2004, and equals and hashCode cover every value except the owning hatch.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Stores the gradient settings for hatch entities.
 *
 * It stores the raw values that are found in the DXF file.
 */
public final class HatchGradient implements unnamed.DxfGroupVisitor
{

    /** The HATCH entity this belongs to */
    private DxfHATCH hatch;

    /** <b>450</b> [0|1] - gradient enabled ? */
    private boolean gradientEnabled;
    /** <b>451</b> [int] - reserved gradient value */
    private int gradientReserved;
    /** <b>452</b> [0|1] - single color gradient ? */
    private boolean singleColor;
    /** <b>460</b> [float] - angle */
    private double angle;
    /** <b>461</b> [float] - shift */
    private double shift;
    /** <b>462</b> [float] - tint */
    private double tint;
    /** <b>470</b> [string] - gradient name */
    private String gradientName;

    /** {@link GradientStop}:<br>
     * <b>463</b> [float] - position<br>
     * <b>63</b> [short] - color index<br>
     * <b>421</b> [int] - color
     */
    private List colorStops;


    /**
     * Starts with no stops, gradient name LINEAR and reserved value 0. The list created last is
     * the one that 463 groups append to.
     */
    public HatchGradient(final DxfHATCH hatch, final boolean enabled)
    {
        this.hatch = hatch;
        this.gradientReserved = 0;
        this.gradientName = "LINEAR";          //$NON-NLS-1$
        this.colorStops = new ArrayList(2);

        gradientEnabled = enabled;
        colorStops = new LinkedList();
    }

    /**
     * Stops are rebuilt as new GradientStop objects holding the same position and Color2
     * reference. Calling setColor on a stop of the copy therefore leaves the source's stop
     * unchanged.
     */
    public HatchGradient(final DxfHATCH hatch, final HatchGradient gradient)
    {
        this.hatch = hatch;
        this.gradientReserved = 0;
        this.gradientName = "LINEAR";          //$NON-NLS-1$
        this.colorStops = new ArrayList(2);

        this.gradientEnabled = gradient.gradientEnabled;
        this.gradientReserved = gradient.gradientReserved;
        this.singleColor = gradient.singleColor;
        this.angle = gradient.angle;
        this.shift = gradient.shift;
        this.tint = gradient.tint;
        this.gradientName = gradient.gradientName;
        this.colorStops = new ArrayList(gradient.colorStops.size());
        for (Iterator it = gradient.colorStops.iterator(); it.hasNext(); )
        {
            final GradientStop old = (GradientStop) it.next();
            colorStops.add(new GradientStop(old.position, old.color));
        }
    }

    //==================================================================================================================
    // Parse interface

    public final boolean visitDouble(final short code, final double value, final unnamed.DxfParseContext state)
    {
        switch (code)
        {
        case 460:  // angle
            angle = value;
            break;
        case 461:  // shift
            shift = value;
            break;
        case 462:  // tint
            tint = value;
            break;
        // Each 463 appends a stop with the default white colour, and following 63 and 421 groups
        // colour this newest stop.
        case 463:  // gradient stop
            colorStops.add(new GradientStop(value));
            break;
        default:
            return false;
        }
        return true;
    }

    public final boolean visitShort(final short code, final short value, final unnamed.DxfParseContext state)
    {
        switch (code)
        {
        case 63:  // color index
            final int size;
            // A 63 with no preceding 463 has no stop to colour and is rejected.
            if ((size = colorStops.size()) == 0) return false;
            ((GradientStop) colorStops.get(size - 1)).setColor(Color2.ofIndexValue(value));
            break;
        default:
            return false;
        }
        return true;
    }

    public final boolean visitInt(final short code, final int value, final unnamed.DxfParseContext state)
    {
        switch (code)
        {
        case 421:  // gradient color
            final int size;
            if ((size = colorStops.size()) == 0) return false;
            final GradientStop stop;
            final Color2 current = (stop = (GradientStop) colorStops.get(size - 1)).getColor();
            final Color2 newValue;
            // The alpha byte is forced to opaque, so 0x00FF8000 becomes 0xFFFF8000. The stop's
            // colour is replaced only when the resolved RGB differs. An indexed colour from group
            // 63 thus survives a matching 421 and is written back as that index.
            if ((newValue = Color2.ofTrueColor(value | 0xFF000000)).resolve(ColorPalette.defaultPalette) != current.resolve(ColorPalette.defaultPalette)) stop.setColor(newValue);
            break;
        case 451:  // reserved
            gradientReserved = value;
            break;
        case 452:  // single color
            singleColor = value != 0;
            break;
        case 453:  // nr color gradient
            // A non-positive count is rejected. Otherwise the list is replaced, which drops any
            // stops parsed before this group.
            if (value <= 0) return false;
            colorStops = new ArrayList(value);
            break;
        default:
            return false;
        }
        return true;
    }

    public final boolean visitLong(final short code, final long value, final unnamed.DxfParseContext state)
    {
        return false;
    }

    public final boolean visitString(final short code, final String value, final unnamed.DxfParseContext state)
    {
        switch (code)
        {
        case 470:  // gradient name
            gradientName = value;
            break;
        default:
            return false;
        }
        return true;
    }

    public final boolean visitBytes(final short code, final byte[] value, final unnamed.DxfParseContext state)
    {
        return false;
    }

    public final boolean visitObject(final unnamed.DxfParseContext context)
    {
        return true;
    }

    //==================================================================================================================
    // Write interface

    public final void writeTo(final unnamed.CountingGroupWriter writer)
    {
        // only written for DXF versions newer than R2004
        if (!hatch.getVersion().isNewerThan(AcadVersion.R2004)) return;

        writer.writeShort(450, gradientEnabled ? 1 : 0);
        writer.writeShort(451, gradientReserved);

        writer.writeDouble(460, angle);
        writer.writeDouble(461, shift);
        writer.writeShort(452, singleColor ? 1 : 0);
        writer.writeDouble(462, tint);

        // gradient stop data
        writer.writeShort(453, colorStops.size());
        for (Iterator it = colorStops.iterator(); it.hasNext(); )
        {
            final GradientStop stop = (GradientStop) it.next();
            writer.writeDouble(463, stop.getPosition());

            final Color2 col;
            final int rgb = (col = stop.getColor()).resolve(ColorPalette.defaultPalette);
            // An indexed colour keeps its own index in group 63, while any other colour gets the
            // palette entry nearest its resolved RGB. Group 63 therefore always carries an index,
            // and 421 carries the exact colour.
            if (col.getType() == ColorType.IndexedColor)
                writer.writeInt(63, col.getIndex());
            else
                writer.writeInt(63, ColorPalette.defaultPalette.findNearestIndex(rgb));

            // Masking drops the alpha that parsing forced on, so 0xFFFF8000 is written as
            // 0x00FF8000.
            writer.writeInt(421, rgb & 0xFFFFFF);
        }

        writer.writeString(470, gradientName);
        writer.advance(8);
    }

    //==================================================================================================================
    // Base class interface

    public final boolean equals(final Object o)
    {
        // Compares every stored value but not the owning hatch. Doubles go through Double.compare,
        // which treats NaN as equal to itself and 0.0 as different from -0.0.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final HatchGradient h = (HatchGradient) o;

        if (gradientEnabled != h.gradientEnabled) return false;
        if (gradientReserved != h.gradientReserved) return false;
        if (singleColor != h.singleColor) return false;
        if (Double.compare(h.angle, angle) != 0) return false;
        if (Double.compare(h.shift, shift) != 0) return false;
        if (Double.compare(h.tint, tint) != 0) return false;
        //noinspection RedundantIfStatement
        if (!gradientName.equals(h.gradientName)) return false;
        // List.equals compares the stops pairwise in order, using each stop's equals, whatever the
        // list class.
        if (!colorStops.equals(h.colorStops)) return false;

        return true;
    }

    public final int hashCode()
    {
        int result;
        long temp;
        // Uses the same fields as equals, combined with the 31 multiplier. Each double is folded
        // from its 64-bit pattern by xoring the high and low halves.
        result = (gradientEnabled ? 1 : 0);
        result = 31 * result + gradientReserved;
        result = 31 * result + (singleColor ? 1 : 0);
        temp = Double.doubleToLongBits(angle);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(shift);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(tint);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + gradientName.hashCode();
        result = 31 * result + colorStops.hashCode();
        return result;
    }

    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
