/*
 * Holds one plot-settings record from a DXF file. During parsing, each typed visit method stores a
 * recognised group code in its field and returns true. It returns false for any code it does not
 * handle. writeTo emits the same groups again in a fixed order, and addProperties lists them as
 * described values tagged with their group codes. Rotation and plot type are read and written as
 * enum ordinals. The shade plot handle (group 333) is taken from the parse context at once when
 * that object is already known; otherwise a PlotSettingsHandleBinder sets the package-private
 * field later.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;
import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;
import unnamed.CountingGroupWriter;
import unnamed.DxfGroupVisitor;
import unnamed.DxfParseContext;
import unnamed.ObjectVisitor;

import java.util.Collection;

/**
 * Container class for plot settings values.
 */
public final class PlotSettings implements DxfGroupVisitor, ObjectVisitor, PropertyContributor, Cloneable {
    // Group 1: Name (string)
    // Group 2: Printer or plot configuration (string)
    // Group 4: Paper size (string)
    // Group 6: Plot view name (string)
    private String name;
    /**
     * These strings stay null until visitString receives the matching group; writeTo and
     * addProperties pass them on unchanged either way.
     */
    private String printerConfigName;
    private String paperSize;
    private String plotViewName;

    // Group 40: Left paper margin (real)
    // Group 41: Bottom paper margin (real)
    // Group 42: Right paper margin (real)
    // Group 43: Top paper margin (real)
    // Group 44: Paper width (real)
    // Group 45: Paper height (real)
    private double leftPaperMargin;
    /**
     * Like every numeric field here, these keep the Java default of zero when their group never
     * appears, and writeTo still writes that zero.
     */
    private double bottomPaperMargin;
    private double rightPaperMargin;
    private double topPaperMargin;
    private double paperWidth;
    private double paperHeight;

    // Group 46: Plot origin X value (real)
    // Group 47: Plot origin Y value (real)
    private double plotOriginX;
    private double plotOriginY;

    // Group 48: Lower-left X value of the plot window (real)
    // Group 49: Upper-right X value of the plot window (real)
    // Group 140: Lower-left Y value of the plot window (real)
    // Group 141: Upper-right Y value of the plot window (real)
    private double plotWindowLowerLeftX;
    private double plotWindowUpperRightX;
    private double plotWindowLowerLeftY;
    private double plotWindowUpperRightY;

    // Group 142: Paper units (real)
    // Group 143: Drawing units (real)
    private double paperUnits;
    private double drawingUnits;

    // Group 70: Plot layout flags (int)
    private short plotLayoutFlags;

    // Group 72: Plot paper units (int)
    private short plotPaperUnits;

    // Group 73: Plot rotation (int)
    private PlotRotation plotRotation = PlotRotation.None;

    // Group 74: Plot type (int)
    private PlotType plotType = PlotType.Extents;

    // Group 7: Current style sheet (string)
    private String styleSheet;

    // Group 75: Standard scale type (int)
    private short standardScaleType;

    // Group 147: Scale value (real)
    private double scaleValue;

    // Group 76: Shade plot mode (int)
    private short shadePlotMode;

    // Group 77: Shade plot resolution level (int), 5 means custom DPI (see group 78)
    private short shadePlotResolutionLevel = 2;

    // Group 78: Shade plot custom DPI (int)
    private short shadePlotCustomDpi;

    // Group 148: paper image origin X (real)
    // Group 149: paper image origin Y (real)
    private double paperImageOriginX;
    private double paperImageOriginY;

    // Group 333: Shade plot handle
    DxfHandle shadePlotHandle;

    static {
        new PhysicalLength(1.0, LengthUnit.LENGTH_MILLIMETER);
        new PhysicalLength(1.0, LengthUnit.LENGTH_INCH);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitDouble(final short groupId, final double value, final DxfParseContext context) {
        // Each known code overwrites its field, so a repeated group keeps the last value read.
        // Returning false tells the caller that this object did not consume the group.
        switch (groupId) {
            case 40: leftPaperMargin = value; break;
            case 41: bottomPaperMargin = value; break;
            case 42: rightPaperMargin = value; break;
            case 43: topPaperMargin = value; break;
            case 44: paperWidth = value; break;
            case 45: paperHeight = value; break;
            case 46: plotOriginX = value; break;
            case 47: plotOriginY = value; break;
            case 48: plotWindowLowerLeftX = value; break;
            case 49: plotWindowUpperRightX = value; break;
            case 140: plotWindowLowerLeftY = value; break;
            case 141: plotWindowUpperRightY = value; break;
            case 142: paperUnits = value; break;
            case 143: drawingUnits = value; break;

            // Group 147 is grouped with the image origin codes 148 and 149 rather than with the
            // other 14x codes above, but each case is independent, so order here has no effect.
            case 147: scaleValue = value; break;
            case 148: paperImageOriginX = value; break;
            case 149: paperImageOriginY = value; break;

            default: return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitShort(final short groupId, final short value, final DxfParseContext context) {
        // All integer-typed plot groups are handled here as shorts. Codes 73 and 74 are turned
        // into enums rather than stored raw.
        switch (groupId)
        {
            case 70: plotLayoutFlags = value; break;
            case 72: plotPaperUnits = value; break;
            case 73: {
                final PlotRotation[] rotations = PlotRotation.values();
                // The DXF value is used as the enum ordinal, not matched against the degree given
                // to each constant. For example, 1 selects QuarterCounterClockWise and 3 selects
                // QuarterClockWise, while 4 or -1 falls into the warning branch.
                if ( value >= 0 && value < rotations.length ) {
                    plotRotation = rotations[value];
                }
                else {
                    Debug.warning("Unknown PlotSettings.plotRotation value: %0", value);
                    // An out-of-range value resets the field to None, replacing any valid rotation
                    // read earlier for the same record.
                    plotRotation = PlotRotation.None;
                }
            } break;
            case 74: {
                final PlotType[] types = PlotType.values();
                // PlotType has six constants, so 0 to 5 are accepted (5 gives Layout), and 6 warns
                // and resets to Extents, the same as the field's initial value.
                if ( value >= 0 && value < types.length ) {
                    plotType = types[value];
                }
                else {
                    Debug.warning("Unknown PlotSettings.plotExtent value: %0", value);
                    plotType = PlotType.Extents;
                }
            } break;
            case 75: standardScaleType = value; break;
            case 76: shadePlotMode = value; break;
            // A level of 5 makes addProperties report the custom DPI from group 78 instead of this
            // level. The field starts at 2 when the group is absent.
            case 77: shadePlotResolutionLevel = value; break;
            case 78: shadePlotCustomDpi = value; break;

            default: return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitInt(final short groupId, final int value, final DxfParseContext context) {
        // Integer groups for this record arrive through visitShort, so no int-typed group is
        // consumed here.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitLong(final short groupId, final long value, final DxfParseContext context) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitString(final short groupId, final String value, final DxfParseContext context) {
        // String groups include the handle at 333 as well as the five text fields.
        switch (groupId) {
            case 1: name = value; break;
            case 2: printerConfigName = value; break;
            case 4: paperSize = value; break;
            case 6: plotViewName = value; break;
            case 7: styleSheet = value; break;
            // resolve the handle now if possible, otherwise bind it once the referenced object is read
            case 333: final Long id = DxfHandle.parseHandle(value);
                      if(id != 0L) {
                          final DxfHandle handle = context.getObject(id);
                          if (handle != null) {
                              shadePlotHandle = handle;
                          }
                          else {
                              // The binder keeps a reference to this very instance, so a later
                              // resolution updates this object only, not any clone made before
                              // then.
                              context.addReference(id, new PlotSettingsHandleBinder(this));
                          }
                      }
                      break;
            default: return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitBytes(final short groupId, final byte[] value, final DxfParseContext context) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean visitObject(final DxfParseContext context) {
        // Accepts the object unconditionally; no extra check is made once its groups are read.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeTo(final CountingGroupWriter state) {
        // Groups are written in a fixed order that is not numeric: 7 comes after 74, and 147 sits
        // between 75 and 76. Keep it in step with whatever reader expects this layout.
        state.writeGroup(1, name);
        state.writeGroup(2, printerConfigName);
        state.writeGroup(4, paperSize);
        state.writeGroup(6, plotViewName);

        state.writeGroup(40, leftPaperMargin);
        state.writeGroup(41, bottomPaperMargin);
        state.writeGroup(42, rightPaperMargin);
        state.writeGroup(43, topPaperMargin);
        state.writeGroup(44, paperWidth);
        state.writeGroup(45, paperHeight);

        state.writeGroup(46, plotOriginX);
        state.writeGroup(47, plotOriginY);

        state.writeGroup(48, plotWindowLowerLeftX);
        state.writeGroup(49, plotWindowUpperRightX);
        state.writeGroup(140, plotWindowLowerLeftY);
        state.writeGroup(141, plotWindowUpperRightY);

        state.writeGroup(142, paperUnits);
        state.writeGroup(143, drawingUnits);

        state.writeGroup(70, plotLayoutFlags);
        state.writeGroup(72, plotPaperUnits);
        // Writes the ordinal, mirroring visitShort. For example, Half is written as 2, not 180, so
        // reordering either enum would change file contents.
        state.writeGroup(73, plotRotation.ordinal());
        state.writeGroup(74, plotType.ordinal());

        state.writeGroup(7, styleSheet);

        state.writeGroup(75, standardScaleType);
        state.writeGroup(147, scaleValue);
        state.writeGroup(76, shadePlotMode);
        state.writeGroup(77, shadePlotResolutionLevel);
        state.writeGroup(78, shadePlotCustomDpi);

        state.writeGroup(148, paperImageOriginX);
        state.writeGroup(149, paperImageOriginY);

        // The handle is written even when it is still null, which happens if group 333 was absent,
        // zero or not yet resolved.
        state.writeHandle(333, shadePlotHandle, null);

        state.advance(32);
    }

    /**
     * Only some fields have getters; the others reach callers through addProperties or writeTo.
     */
    public final String getPlotViewName() {
        return plotViewName;
    }

    public final double getPlotWindowLowerLeftX() {
        return plotWindowLowerLeftX;
    }

    public final double getPlotWindowLowerLeftY() {
        return plotWindowLowerLeftY;
    }

    public final double getPlotWindowUpperRightX() {
        return plotWindowUpperRightX;
    }

    public final double getPlotWindowUpperRightY() {
        return plotWindowUpperRightY;
    }

    public final short getPlotLayoutFlags() {
        return plotLayoutFlags;
    }

    public final PlotType getPlotType() {
        return plotType;
    }

    /**
     * Object.clone gives a shallow copy. Strings, primitives and enums are copied by value or are
     * immutable, but the DxfHandle reference is shared with the original.
     */
    @Override
    public final Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException exception) {
            // This branch cannot be reached because the class implements Cloneable; it only
            // satisfies the checked exception.
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addProperties(final Collection properties) {
        // Adds one DescribedValue per group, each carrying a resource-style key, the current value
        // and the DXF group code. The raw Collection lets any element type be added.
        properties.add( DescribedValue.of( "infPlotSettingsName", name, 1 ) );
        properties.add( DescribedValue.of( "infPlotSettingsPrinterOrPlotConfig", printerConfigName, 2 ) );
        properties.add( DescribedValue.of( "infPlotSettingsPaperSize", paperSize, 4 ) );
        properties.add( DescribedValue.of( "infPlotSettingsPlotViewName", plotViewName, 6 ) );

        // Group 40-45
        properties.add( DescribedValue.of( "infPlotSettingsLeftPaperMargin", leftPaperMargin, 40 ) );
        properties.add( DescribedValue.of( "infPlotSettingsBottomPaperMargin", bottomPaperMargin, 41 ) );
        properties.add( DescribedValue.of( "infPlotSettingsRightPaperMargin", rightPaperMargin, 42 ) );
        properties.add( DescribedValue.of( "infPlotSettingsTopPaperMargin", topPaperMargin, 43 ) );
        properties.add( DescribedValue.of( "infPlotSettingsPaperWidth", paperWidth, 44 ) );
        properties.add( DescribedValue.of( "infPlotSettingsPaperHeight", paperHeight, 45 ) );

        // Group 46-47
        properties.add( DescribedValue.of( "infPlotSettingsPlotOriginX", plotOriginX, 46 ) );
        properties.add( DescribedValue.of( "infPlotSettingsPlotOriginY", plotOriginY, 47 ) );

        // Group 48-49, 140-141
        properties.add( DescribedValue.of( "infPlotSettingsPlotWindowLowerLeftX", plotWindowLowerLeftX, 48 ) );
        properties.add( DescribedValue.of( "infPlotSettingsPlotWindowUpperRightX", plotWindowUpperRightX, 49 ) );
        properties.add( DescribedValue.of( "infPlotSettingsPlotWindowLowerLeftY", plotWindowLowerLeftY, 140 ) );
        properties.add( DescribedValue.of( "infPlotSettingsPlotWindowUpperRightY", plotWindowUpperRightY, 141 ) );

        // Group 142-143
        properties.add( DescribedValue.of( "infPlotSettingsPaperUnits", paperUnits, 142 ) );
        properties.add( DescribedValue.of( "infPlotSettingsDrawingUnits", drawingUnits, 143 ) );

        // Group 70
        properties.add( DescribedValue.of( "infPlotSettingsPlotLayoutFlags", plotLayoutFlags, 70 ) );

        // Group 72
        properties.add( DescribedValue.of( "infPlotSettingsPlotPaperUnits", plotPaperUnits, 72 ) );

        // Group 73
        properties.add( DescribedValue.of( "infPlotSettingsPlotRotation", plotRotation, 73 ) );

        // Group 74
        properties.add( DescribedValue.of( "infPlotSettingsPlotType", plotType, 74 ) );

        // Group 7
        properties.add( DescribedValue.of( "infPlotSettingsStyleSheet", styleSheet, 7 ) );

        // Group 75
        properties.add( DescribedValue.of( "infPlotSettingsStandardScaleType", standardScaleType, 75 ) );

        // Group 147
        properties.add( DescribedValue.of( "infPlotSettingsScaleValue", scaleValue, 147 ) );

        // Group 76
        properties.add( DescribedValue.of( "infPlotSettingsShadePlotMode", shadePlotMode, 76 ) );

        // Group 77
        if ( shadePlotResolutionLevel != 5 ) {
            // Exactly one of groups 77 and 78 is reported. For example, a level of 2 lists the
            // level and hides the DPI, while a level of 5 lists only the DPI.
            properties.add( DescribedValue.of( "infPlotSettingsShadePlotResolutionLevel", shadePlotResolutionLevel, 77 ) );
        }
        else {
            // Group 78
            properties.add( DescribedValue.of( "infPlotSettingsShadePlotCustomDPI", shadePlotCustomDpi, 78 ) );
        }

        // Group 148-149
        properties.add( DescribedValue.of( "infPlotSettingsPaperImageOriginX", paperImageOriginX, 148 ) );
        properties.add( DescribedValue.of( "infPlotSettingsPaperImageOriginY", paperImageOriginY, 149 ) );

        // The handle goes through ofHandle rather than of and may be null if it was never set or
        // has not been resolved yet.
        properties.add( DescribedValue.ofHandle( "infPlotSettingsShadePlotHandle", shadePlotHandle, 333) );
    }
}
