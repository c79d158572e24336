/*
 * Holds one set of plot settings parsed from DXF groups and writes them back. The parser calls
 * visitDouble, visitShort and visitString with each group code and value; each method stores the
 * value in the matching field and returns true, or returns false for a code it does not know. Int,
 * long and byte groups are never accepted. writeTo emits every field as a group in a fixed order,
 * and addProperties lists them as DescribedValue entries tagged with their group codes. The shade
 * plot handle (code 333) may name an object not yet read; a PlotHandleListener then fills in the
 * field once that object appears.
 */
package de.torrino.dxf.file;

import de.torrino.util.measure.LengthUnit;
import de.torrino.util.measure.PhysicalLength;

import java.util.Collection;

/**
 * Plot settings, read from and written to DXF group codes.
 */
public final class PlotSettings implements unnamed.GroupHandler, unnamed.ObjectVisitor, PropertyCollector, Cloneable {
    /**
     * String fields come from groups 1, 2, 4, 6 and 7 and stay null until their group is read;
     * writeTo passes them to the writer even when null.
     */
    private String name;
    private String printerName;
    private String paperSize;
    private String plotViewName;
    private double leftPaperMargin;
    private double bottomPaperMargin;
    private double rightPaperMargin;
    private double topPaperMargin;
    private double paperWidth;
    private double paperHeight;
    private double plotOriginX;
    private double plotOriginY;
    private double plotWindowLowerLeftX;
    private double plotWindowUpperRightX;
    private double plotWindowLowerLeftY;
    private double plotWindowUpperRightY;
    private double paperUnits;
    private double drawingUnits;
    private short plotLayoutFlags;
    private short plotPaperUnits;
    private short plotRotation;
    private short plotType;
    private String styleSheet;
    private short standardScaleType;
    private short shadePlotMode;
    /**
     * Starts at 2 rather than 0, so a group list without code 77 keeps level 2, and writeTo then
     * writes 2 for it.
     */
    private short shadePlotResolutionLevel = 2;
    private short shadePlotCustomDpi;
    private double scaleValue;
    private double paperImageOriginX;
    private double paperImageOriginY;
    /**
     * Package-private rather than private so that PlotHandleListener can assign it after the
     * referenced object has been read; it stays null while unresolved.
     */
    DxfHandle shadePlotHandle;

    static private final PhysicalLength INCH = new PhysicalLength(1.0, LengthUnit.INCH);
    static private final PhysicalLength MILLIMETER = new PhysicalLength(1.0, LengthUnit.MILLIMETER);


    /**
     * Each double group code maps to exactly one field, so a code read twice keeps only the last
     * value. The parse context is not used here. For example, key 44 with value 210.0 sets
     * paperWidth and returns true.
     */
    @Override
    public boolean visitDouble(short key, double value, unnamed.DxfParseContext listener) {
        switch (key) {
            case 40:
                leftPaperMargin = value;
                break;
            case 41:
                bottomPaperMargin = value;
                break;
            case 42:
                rightPaperMargin = value;
                break;
            case 43:
                topPaperMargin = value;
                break;
            case 44:
                paperWidth = value;
                break;
            case 45:
                paperHeight = value;
                break;
            case 46:
                plotOriginX = value;
                break;
            case 47:
                plotOriginY = value;
                break;
            case 48:
                plotWindowLowerLeftX = value;
                break;
            case 49:
                plotWindowUpperRightX = value;
                break;
            case 140:
                plotWindowLowerLeftY = value;
                break;
            case 141:
                plotWindowUpperRightY = value;
                break;
            case 142:
                paperUnits = value;
                break;
            case 143:
                drawingUnits = value;
                break;
            case 147:
                scaleValue = value;
                break;
            case 148:
                paperImageOriginX = value;
                break;
            case 149:
                paperImageOriginY = value;
                break;
            // An unknown double code leaves every field unchanged and reports the group as not
            // consumed.
            default:
                return false;
        }
        return true;
    }

    /**
     * Short codes 70 and 72 to 78 are stored; code 71 is not among them and returns false like any
     * other unknown code.
     */
    @Override
    public boolean visitShort(short key, short value, unnamed.DxfParseContext listener) {
        switch (key) {
            case 70:
                plotLayoutFlags = value;
                break;
            case 72:
                plotPaperUnits = value;
                break;
            case 73:
                plotRotation = value;
                break;
            case 74:
                plotType = value;
                break;
            case 75:
                standardScaleType = value;
                break;
            case 76:
                shadePlotMode = value;
                break;
            case 77:
                shadePlotResolutionLevel = value;
                break;
            case 78:
                shadePlotCustomDpi = value;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * No plot setting is read from an int group, so every key is reported as not consumed.
     */
    @Override
    public boolean visitInt(short key, int value, unnamed.DxfParseContext listener) {
        return false;
    }

    /**
     * Long groups are likewise never consumed.
     */
    @Override
    public boolean visitLong(short key, long value, unnamed.DxfParseContext listener) {
        return false;
    }

    /**
     * Codes 1, 2, 4, 6 and 7 are stored as given. Code 333 carries a handle as text and is the
     * only case that uses the parse context.
     */
    @Override
    public boolean visitString(short key, String value, unnamed.DxfParseContext listener) {
        switch (key) {
            case 1:
                name = value;
                break;
            case 2:
                printerName = value;
                break;
            case 4:
                paperSize = value;
                break;
            case 6:
                plotViewName = value;
                break;
            case 7:
                styleSheet = value;
                break;
            case 333: {
                // resolve the handle now if it is already known, otherwise once it is read
                Long l = Long.valueOf(DxfHandle.parseHandle(value));
                if (l.longValue() != 0) {
                    // The context is asked for an object already registered under this number; a
                    // non-null result is used at once.
                    DxfHandle handle = listener.getObject(l);
                    if (handle != null) {
                        shadePlotHandle = handle;
                    } else {
                        // The object has not been read yet, so a listener bound to this instance
                        // is registered under the number; when the context later resolves it, the
                        // listener writes the handle into shadePlotHandle.
                        listener.addReference(l, new PlotHandleListener(this));
                    }
                }
                break;
            } // case 333
            default:
                return false;
        }
        return true;
    }

    /**
     * Binary groups carry no plot setting here and are never consumed.
     */
    @Override
    public boolean visitBytes(short key, byte[] value, unnamed.DxfParseContext listener) {
        return false;
    }

    /**
     * Accepts the enclosing object without any further action.
     */
    @Override
    public boolean visitObject(unnamed.DxfParseContext listener) {
        return true;
    }

    /**
     * Groups are written in a fixed order that differs from code order: strings 1 to 6, the
     * margin, size, origin, window and unit doubles, shorts 70 and 72 to 74, then 7, 75, 147, 76
     * to 78, 148, 149 and finally the handle. Reading matches by code, not by position, so the
     * order only matters to the output.
     */
    @Override
    public void writeTo(unnamed.CountingGroupWriter out) {
        out.writeString(1, name);
        out.writeString(2, printerName);
        out.writeString(4, paperSize);
        out.writeString(6, plotViewName);
        out.writeDouble(40, leftPaperMargin);
        out.writeDouble(41, bottomPaperMargin);
        out.writeDouble(42, rightPaperMargin);
        out.writeDouble(43, topPaperMargin);
        out.writeDouble(44, paperWidth);
        out.writeDouble(45, paperHeight);
        out.writeDouble(46, plotOriginX);
        out.writeDouble(47, plotOriginY);
        out.writeDouble(48, plotWindowLowerLeftX);
        out.writeDouble(49, plotWindowUpperRightX);
        out.writeDouble(140, plotWindowLowerLeftY);
        out.writeDouble(141, plotWindowUpperRightY);
        out.writeDouble(142, paperUnits);
        out.writeDouble(143, drawingUnits);
        out.writeShort(70, plotLayoutFlags);
        out.writeShort(72, plotPaperUnits);
        out.writeShort(73, plotRotation);
        out.writeShort(74, plotType);
        out.writeString(7, styleSheet);
        out.writeShort(75, standardScaleType);
        out.writeDouble(147, scaleValue);
        out.writeShort(76, shadePlotMode);
        // Both 77 and 78 are always written, unlike addProperties, which shows only one of them.
        out.writeShort(77, shadePlotResolutionLevel);
        out.writeShort(78, shadePlotCustomDpi);
        out.writeDouble(148, paperImageOriginX);
        out.writeDouble(149, paperImageOriginY);
        out.writeHandleIfChanged(333, shadePlotHandle, null);

        out.advance(32);
    }

    public short getPlotLayoutFlags() {
        return plotLayoutFlags;
    }

    public String getPlotViewName() {
        return plotViewName;
    }

    public double getPlotWindowLowerLeftX() {
        return plotWindowLowerLeftX;
    }

    public double getPlotWindowLowerLeftY() {
        return plotWindowLowerLeftY;
    }

    public double getPlotWindowUpperRightX() {
        return plotWindowUpperRightX;
    }

    public double getPlotWindowUpperRightY() {
        return plotWindowUpperRightY;
    }

    /**
     * Group 74 counts the plot types in their order, 0 Screen through 5 Layout; any other value
     * gives Extents.
     */
    public PlotType getPlotType() {
        // The short is used directly as an index; a negative value such as -1 fails the first test
        // and an index past the last constant fails the second, both giving Extents.
        final PlotType[] types = PlotType.values();
        return plotType >= 0 && plotType < types.length ? types[plotType] : PlotType.Extents;
    }

    /**
     * Shallow copy: the clone shares the same DxfHandle object as the original. A listener still
     * pending for the original updates only the original.
     */
    @Override
    public Object clone() {
        PlotSettings settings;
        try {
            settings = (PlotSettings) super.clone();
        } catch (CloneNotSupportedException e) {
            settings = null;
        }
        return settings;
    }

    /**
     * Each entry pairs a resource-style key with the field value, boxed for primitives, and the
     * group code it came from. Entries are added in the same order that writeTo uses.
     */
    @Override
    public void addProperties(Collection entries) {
        entries.add(DescribedValue.of("infPlotSettingsName", name, new int[]{1}));
        entries.add(DescribedValue.of("infPlotSettingsPrinterOrPlotConfig", printerName, new int[]{2}));
        entries.add(DescribedValue.of("infPlotSettingsPaperSize", paperSize, new int[]{4}));
        entries.add(DescribedValue.of("infPlotSettingsPlotViewName", plotViewName, new int[]{6}));
        entries.add(DescribedValue.of("infPlotSettingsLeftPaperMargin", Double.valueOf(leftPaperMargin), new int[]{40}));
        entries.add(DescribedValue.of("infPlotSettingsBottomPaperMargin", Double.valueOf(bottomPaperMargin), new int[]{41}));
        entries.add(DescribedValue.of("infPlotSettingsRightPaperMargin", Double.valueOf(rightPaperMargin), new int[]{42}));
        entries.add(DescribedValue.of("infPlotSettingsTopPaperMargin", Double.valueOf(topPaperMargin), new int[]{43}));
        entries.add(DescribedValue.of("infPlotSettingsPaperWidth", Double.valueOf(paperWidth), new int[]{44}));
        entries.add(DescribedValue.of("infPlotSettingsPaperHeight", Double.valueOf(paperHeight), new int[]{45}));
        entries.add(DescribedValue.of("infPlotSettingsPlotOriginX", Double.valueOf(plotOriginX), new int[]{46}));
        entries.add(DescribedValue.of("infPlotSettingsPlotOriginY", Double.valueOf(plotOriginY), new int[]{47}));
        entries.add(DescribedValue.of("infPlotSettingsPlotWindowLowerLeftX", Double.valueOf(plotWindowLowerLeftX), new int[]{48}));
        entries.add(DescribedValue.of("infPlotSettingsPlotWindowUpperRightX", Double.valueOf(plotWindowUpperRightX), new int[]{49}));
        entries.add(DescribedValue.of("infPlotSettingsPlotWindowLowerLeftY", Double.valueOf(plotWindowLowerLeftY), new int[]{140}));
        entries.add(DescribedValue.of("infPlotSettingsPlotWindowUpperRightY", Double.valueOf(plotWindowUpperRightY), new int[]{141}));
        entries.add(DescribedValue.of("infPlotSettingsPaperUnits", Double.valueOf(paperUnits), new int[]{142}));
        entries.add(DescribedValue.of("infPlotSettingsDrawingUnits", Double.valueOf(drawingUnits), new int[]{143}));
        entries.add(DescribedValue.of("infPlotSettingsPlotLayoutFlags", Short.valueOf(plotLayoutFlags), new int[]{70}));
        entries.add(DescribedValue.of("infPlotSettingsPlotPaperUnits", Short.valueOf(plotPaperUnits), new int[]{72}));
        entries.add(DescribedValue.of("infPlotSettingsPlotRotation", Short.valueOf(plotRotation), new int[]{73}));
        entries.add(DescribedValue.of("infPlotSettingsPlotType", Short.valueOf(plotType), new int[]{74}));
        entries.add(DescribedValue.of("infPlotSettingsStyleSheet", styleSheet, new int[]{7}));
        entries.add(DescribedValue.of("infPlotSettingsStandardScaleType", Short.valueOf(standardScaleType), new int[]{75}));
        entries.add(DescribedValue.of("infPlotSettingsScaleValue", Double.valueOf(scaleValue), new int[]{147}));
        entries.add(DescribedValue.of("infPlotSettingsShadePlotMode", Short.valueOf(shadePlotMode), new int[]{76}));
        // a resolution level of 5 means a custom DPI value is used
        if (shadePlotResolutionLevel != 5) {
            entries.add(DescribedValue.of("infPlotSettingsShadePlotResolutionLevel", Short.valueOf(shadePlotResolutionLevel), new int[]{77}));
        } else {
            entries.add(DescribedValue.of("infPlotSettingsShadePlotCustomDPI", Short.valueOf(shadePlotCustomDpi), new int[]{78}));
        }
        entries.add(DescribedValue.of("infPlotSettingsPaperImageOriginX", Double.valueOf(paperImageOriginX), new int[]{148}));
        entries.add(DescribedValue.of("infPlotSettingsPaperImageOriginY", Double.valueOf(paperImageOriginY), new int[]{149}));
        // The handle entry passes the code as a single int rather than an int array, so it goes
        // through a different DescribedValue.of overload; the handle may still be null if it was
        // never read or never resolved.
        entries.add(DescribedValue.of("infPlotSettingsShadePlotHandle", shadePlotHandle, 333));
    }

}
