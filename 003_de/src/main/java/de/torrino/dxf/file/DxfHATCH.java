/*
 * Models a DXF HATCH entity: it reads the entity's group codes, keeps its boundaries, pattern
 * lines, seed points and optional gradient, writes them back, and builds the fill outline and
 * pattern geometry. While reading, each visit method routes a value by its group code and by the
 * parse context's current section. Once code 450 creates gradientData, every double, short, int
 * and string value goes to the gradient. Code 91 stores the boundary count. Each code 92 opens the
 * "InHatchBoundaries" section, and values then go to the newest boundary until the last counted
 * boundary rejects one. On output, getBoundaryShape picks a boundary filter by hatch style, and
 * getPatternShape pairs start points with regions for every pattern line.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.AbstractPoint3D;
import unnamed.Areas;
import unnamed.CollectionUtils;
import unnamed.Config;
import unnamed.ControlPointShape;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.LinePath;
import unnamed.Pair;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Predicate;
import unnamed.Transform2;

public class DxfHATCH extends DxfEntity
{
    /**
     * Cap on the initial capacity of lists sized from counts in the file. It is read from the
     * config key with a default of 1<<20 = 1048576.
     */
    public final static int MAX_HATCH_LINES
            = Config.getInt("dxf.max.hatch.lines", 1<<20);

    /**
     * Filled from codes 10/20/30 outside the seed section. Its z is what getElevation returns.
     */
    private final Point33 elevationPoint = new Point33();
    private String patternName;
    private boolean solidFill;
    private boolean associative;
    /**
     * List of HatchBoundary objects. It is created by code 91 and filled by code 92. It stays null
     * until then, and isValid replaces null with an empty list.
     */
    private List boundaries;
    /** Hatch style: 0 = normal, 1 = outer, 2 = ignore. */
    private short hatchStyle = 0;
    /** Pattern type: 0 = user defined, 1 = predefined, 2 = custom. */
    private short patternType;
    private double patternAngle;
    private double patternScale = 1.0;
    private boolean patternDouble;
    /**
     * List of HatchPatternLine objects, created by code 78. Code 53 appends a line, and codes
     * 43-46, 49 and 79 go to the last one appended.
     */
    private List patternLines;
    private double pixelSize;
    /**
     * Once set, by code 450 or by copying, it takes every double, short, int and string value in
     * the visit methods, so the hatch's own switch no longer sees them.
     */
    private HatchGradient gradientData;
    /**
     * List of Point22 seeds, created by code 98. Code 10 adds a seed and code 20 sets its y.
     */
    private List seedPoints;

    public DxfHATCH(DxfFile owner)
    {
        super(owner);
    }

    /**
     * Copy used by createCopy. Boundaries are passed through boundary.transform(visitor), and
     * pattern lines and seeds are copied one element at a time. The gradient is rebuilt with the
     * copy as its owner.
     */
    protected DxfHATCH(DxfHATCH src, DocumentResolver visitor)
    {
        super(src, visitor);
        elevationPoint.setFrom((AbstractPoint3D)src.elevationPoint);
        patternName = src.patternName;
        solidFill = src.solidFill;
        associative = src.associative;
        if (src.boundaries != null)
        {
            boundaries = new ArrayList(src.boundaries.size());
            for (Iterator iterator = src.boundaries.iterator(); iterator.hasNext();)
            {
                HatchBoundary boundary = (HatchBoundary)iterator.next();
                boundaries.add(boundary.transform(visitor));
            }
        }
        hatchStyle = src.hatchStyle;
        patternType = src.patternType;
        patternAngle = src.patternAngle;
        patternScale = src.patternScale;
        patternDouble = src.patternDouble;
        if (src.patternLines != null)
        {
            patternLines = new ArrayList(src.patternLines.size());
            for (Iterator iterator = src.patternLines.iterator(); iterator.hasNext();)
            {
                HatchPatternLine line = (HatchPatternLine)iterator.next();
                patternLines.add(new HatchPatternLine(line));
            }
        }
        pixelSize = src.pixelSize;
        if (src.seedPoints != null)
        {
            seedPoints = new ArrayList(src.seedPoints.size());
            for (Iterator iterator = src.seedPoints.iterator(); iterator.hasNext();)
            {
                Point22 seed = (Point22) iterator.next();
                seedPoints.add(new Point22(seed));
            }
        }
        if (src.gradientData != null)
        {
            gradientData = new HatchGradient(this, src.gradientData);
        }
    }

    @Override
    protected final boolean isAccepted(AcadVersion version)
    {
        return version.isPost1009();
    }

    @Override
    public final String describe(AcadVersion version)
    {
        // For a version older than R14 it returns the fixed quoted name. From R14 on it returns
        // the superclass description.
        if (AcadVersion.R14.isNewerThan(version))
            return "\"" + "ACAD_SEDONIA" + "\"";
        else
            return super.describe(version);
    }

    /**
     * Gives the newest boundary only while the section is "InHatchBoundaries", and null otherwise,
     * so the visit methods fall through to their own switch. The list is never empty here, because
     * code 92 sets that section and appends a boundary in the same step.
     */
    private HatchBoundary currentBoundary(DxfParseContext parseContext)
    {
        if ("InHatchBoundaries" == parseContext.getCurrentSection())
        {
            return (HatchBoundary)boundaries.get(boundaries.size()-1);
        }
        return null;
    }

    private static List newList(int expectedSize)
    {
        // Clamps the count to 0..MAX_HATCH_LINES before using it as initial capacity. For example
        // -5 gives 0, 3 gives 3 and 2000000 gives 1048576. The list can still grow past this.
        return new ArrayList(Math.max(0, Math.min(expectedSize, MAX_HATCH_LINES)));
    }

    private HatchPatternLine currentPatternLine()
    {
        if (patternLines == null || patternLines.isEmpty())
            return null;
        return (HatchPatternLine)patternLines.get(patternLines.size()-1);
    }

    @Override
    public final boolean visitDouble(short code, double value, DxfParseContext parseContext)
    {
        // After code 450 the gradient takes over completely.
        if (gradientData != null)
        {
            return gradientData.visitDouble(code, value, parseContext);
        }

        // Boundary routing: a rejected value ends the section only when the list already holds the
        // count stored by code 91. For example, with 91 = 2, the second boundary's first unknown
        // code returns true and resets the section to "AcDbHatch". With only one boundary so far,
        // false is returned.
        HatchBoundary boundary = currentBoundary(parseContext);
        if (boundary != null)
        {
            boolean result = boundary.visitDouble(code, value, parseContext);
            Integer i = (Integer)parseContext.getVariable(NR_BOUNDARIES);
            assert i != null;
            int nBoundaries = i.intValue();
            if (!result && boundaries.size() == nBoundaries)
            {
                result = true;
                parseContext.setCurrentSection("AcDbHatch");
            }
            return result;
        }
        switch (code)
        {
            case 10:
                // In the seed section, code 10 starts a new seed with y = 0 and code 20 sets y on
                // the last seed, so 10 must come before 20.
                if ("InHatchSeeds" == parseContext.getCurrentSection())
                    seedPoints.add(new Point22(value, 0.0));
                else
                    elevationPoint.x = value;
                return true;
            case 20:
                if ("InHatchSeeds" == parseContext.getCurrentSection())
                    ((Point22)seedPoints.get(seedPoints.size()-1)).y = value;
                else
                    elevationPoint.y = value;
                return true;
            case 30:
                // Code 30 always sets the elevation z, even in the seed section.
                elevationPoint.z = value;
                return true;
            case 41:
                patternScale = value;
                return true;
            case 47:
                pixelSize = value;
                return true;
            case 52:
                patternAngle = value;
                return true;
            // Code 53 starts a new pattern line from this value. The codes that follow apply to
            // this line through currentPatternLine.
            case 53:
            {
                HatchPatternLine line = new HatchPatternLine(value);
                patternLines.add(line);
                return true;
            }

            case 43:
            case 44:
            case 45:
            case 46:
            case 49:
                return currentPatternLine().visitDouble(code, value, parseContext);

            default:
                return super.visitDouble(code, value, parseContext);
        }
    }

    @Override
    public final boolean visitShort(short code, short value, DxfParseContext parseContext)
    {
        if (gradientData != null)
        {
            return gradientData.visitShort(code, value, parseContext);
        }

        // Code 75 leaves the boundary section before the lookup. It is never passed to a boundary
        // and always reaches the style check below.
        if (code == 75)
            parseContext.setCurrentSection("AcDbHatch");

        HatchBoundary boundary = currentBoundary(parseContext);
        if (boundary != null)
        {
            boolean result = boundary.visitShort(code, value, parseContext);
            Integer i = (Integer)parseContext.getVariable(NR_BOUNDARIES);
            assert i != null;
            int nBoundaries = i.intValue();
            if (!result && boundaries.size() == nBoundaries)
            {
                result = true;
                parseContext.setCurrentSection("AcDbHatch");
            }
            return result;
        }
        switch (code)
        {
            case 70:
                solidFill = value != 0;
                return true;

            case 71:
                associative = value != 0;
                return true;

            case 77:
                patternDouble = value != 0;
                return true;

            case 78:
                // A new code 78 replaces any earlier list of pattern lines.
                patternLines = newList(value);
                return true;

            case 79:
                return currentPatternLine().visitShort(code, value, parseContext);

            case 75:
                // Only styles 0, 1 and 2 are accepted. Any other value returns false and leaves
                // hatchStyle unchanged.
                switch (value)
                {
                    case 0:
                    case 1:
                    case 2:
                        hatchStyle = value;
                        return true;
                }
                return false;

            case 76:
                // Pattern types outside 0..2 are rejected in the same way, and patternType keeps
                // its previous value.
                switch (value)
                {
                    case 0:
                    case 1:
                    case 2:
                        patternType = value;
                        return true;
                }
                return false;

            default:
                return super.visitShort(code, value, parseContext);

        }
    }

    @Override
    public final boolean visitInt(short code, int value, DxfParseContext parseContext)
    {
        if (gradientData != null)
        {
            return gradientData.visitInt(code, value, parseContext);
        }

        switch (code)
        {
            case 91:
                // The count is stored in the parse context for the boundary-end checks, and it
                // also sizes the new list. A second code 91 discards the boundaries read so far.
                parseContext.setVariable(NR_BOUNDARIES, value);
                boundaries = newList(value);
                return true;

            case 98:
                // Entering "InHatchSeeds" makes codes 10 and 20 fill seed points instead of the
                // elevation point.
                seedPoints = newList(value);
                parseContext.setCurrentSection("InHatchSeeds");
                return true;

            case 450:
                // A non-zero value is passed to the gradient as a flag. From this point on, all
                // routed values go to the gradient.
                gradientData = new HatchGradient(this, value != 0);
                return true;

            case 92:
                // The section is set before appending, so the next value is routed to this new
                // boundary. Bit 2 chooses the kind: for example 2 or 7 gives a polyline edge,
                // while 1 or 5 gives a compound boundary.
                parseContext.setCurrentSection("InHatchBoundaries");
                // flag 2 marks a polyline boundary
                if ((value & 2) != 0)
                    boundaries.add(new HatchPolylineEdge(value));
                else
                    boundaries.add(new CompoundHatchBoundary(this, value));
                return true;

            default:
                // Int codes not handled above go to the current boundary and use the same
                // end-of-boundaries check.
                HatchBoundary boundary = currentBoundary(parseContext);
                if (boundary != null)
                {
                    boolean result = boundary.visitInt(code, value, parseContext);
                    Integer i = (Integer)parseContext.getVariable(NR_BOUNDARIES);
                    assert i != null;
                    int nBoundaries = i.intValue();
                    if (!result && boundaries.size() == nBoundaries)
                    {
                        result = true;
                        parseContext.setCurrentSection("AcDbHatch");
                    }
                    return result;
                }

                return super.visitInt(code, value, parseContext);

        }
    }

    @Override
    public final boolean visitLong(short code, long value, DxfParseContext parseContext)
    {
        // Long values are never accepted by this entity.
        return false;
    }

    @Override
    public final boolean visitString(short code, String value, DxfParseContext parseContext)
    {
        if (gradientData != null)
        {
            return gradientData.visitString(code, value, parseContext);
        }

        HatchBoundary boundary = currentBoundary(parseContext);
        if (boundary != null)
        {
            boolean result = boundary.visitString(code, value, parseContext);
            Integer i = (Integer)parseContext.getVariable(NR_BOUNDARIES);
            assert i != null;
            int nBoundaries = i.intValue();
            if (!result && boundaries.size() == nBoundaries)
            {
                result = true;
                parseContext.setCurrentSection("AcDbHatch");
            }
            return result;
        }
        switch (code)
        {
            case 2:
                patternName = value;
                return true;

            default:
                return super.visitString(code, value, parseContext);
        }
    }

    @Override
    public final boolean visitBytes(short code, byte[] value, DxfParseContext parseContext)
    {
        // Byte values are routed only to a current boundary, even when a gradient exists.
        HatchBoundary boundary = currentBoundary(parseContext);
        if (boundary != null)
        {
            boolean result = boundary.visitBytes(code, value, parseContext);
            Integer i = (Integer)parseContext.getVariable(NR_BOUNDARIES);
            assert i != null;
            int nBoundaries = i.intValue();
            if (!result && boundaries.size() == nBoundaries)
            {
                result = true;
                parseContext.setCurrentSection("AcDbHatch");
            }
            return result;
        }

        return super.visitBytes(code, value, parseContext);
    }

    @Override
    public final boolean isValid(DxfParseContext parseContext)
    {
        // Without the R13 option, the entity is unregistered from the document, but validation
        // still goes on.
        if (!parseContext.hasOption(AcadVersion.R13))
        {
            parseContext.getDocument().unregisterObject(this);
        }
        // Lets the gradient and every boundary finish their own state. Null boundaries become an
        // empty list so later iteration needs no null check.
        if (gradientData != null)
            gradientData.visitObject(parseContext);

        if (boundaries != null)
        {
            for (Iterator iterator = boundaries.iterator(); iterator.hasNext();)
            {
                HatchBoundary hatchBoundary = (HatchBoundary)iterator.next();
                hatchBoundary.visitObject(parseContext);
            }
        }
        else
            boundaries = new LinkedList();
        return super.isValid(parseContext);
    }

    @Override
    public final void writeTo(CountingGroupWriter dxfGroupWriter)
    {
        // Groups are written in a fixed order. The boundary count (91) is written as 0 when there
        // is no list.
        writeEntity(dxfGroupWriter, false);
        dxfGroupWriter.writePoint3(10, elevationPoint);
        dxfGroupWriter.writePoint3(210, getExtrusion());
        dxfGroupWriter.writeString(2, patternName);
        dxfGroupWriter.writeBoolean(70, solidFill);
        dxfGroupWriter.writeBoolean(71, associative);
        if (boundaries == null)
        {
            dxfGroupWriter.writeShort(91, 0);
        }
        else
        {
            dxfGroupWriter.writeShort(91, boundaries.size());
            for (Iterator iterator = boundaries.iterator(); iterator.hasNext();)
            {
                HatchBoundary hatchBoundary = (HatchBoundary)iterator.next();
                hatchBoundary.writeTo(dxfGroupWriter);
            }
        }
        dxfGroupWriter.writeInt(75, hatchStyle);
        dxfGroupWriter.writeInt(76, patternType);
        // Pattern angle, scale, double flag, line count and pixel size are written only for
        // non-solid hatches, and the same rule applies to their properties.
        if (!solidFill)
        {
            dxfGroupWriter.writeDouble(52, patternAngle);
            dxfGroupWriter.writeDouble(41, patternScale);
            dxfGroupWriter.writeBoolean(77, patternDouble);
            if (patternLines != null)
            {
                dxfGroupWriter.writeInt(78, patternLines.size());
                for (Iterator iterator = patternLines.iterator(); iterator.hasNext();)
                {
                    HatchPatternLine hatchPatternLine = (HatchPatternLine)iterator.next();
                    hatchPatternLine.write(dxfGroupWriter);
                }
            }
            else
                dxfGroupWriter.writeInt(78, 0);
            dxfGroupWriter.writeDoubleIfChanged(47, pixelSize, 0.0);
        }
        if (seedPoints != null)
        {
            // The seed count is written before the seed points, each under code 10. Without a
            // list, the count is written as 0 and no points follow.
            dxfGroupWriter.writeShort(98, seedPoints.size());
            for (Iterator iterator = seedPoints.iterator(); iterator.hasNext();)
            {
                dxfGroupWriter.writePoint2(10, (Point22)iterator.next());
            }
            dxfGroupWriter.advance(seedPoints.size());
        }
        else
        {
            dxfGroupWriter.writeShort(98, 0);
        }
        if (gradientData != null)
        {
            gradientData.writeTo(dxfGroupWriter);
        }
        writeExtendedData(dxfGroupWriter);
        dxfGroupWriter.advance(12);
    }

    @Override
    public final String getSubclassName()
    {
        return "AcDbHatch";
    }

    @Override
    public final void applyTransform(CurveSink proc, Transform2 transform)
    {
        if (boundaries == null)
            return;
        // Nothing is drawn without boundaries. Each boundary draws into the sink using the
        // transform returned by transform(transform).
        Transform2 t = transform(transform);
        for (Iterator iterator = boundaries.iterator(); iterator.hasNext();)
        {
            HatchBoundary hatchBoundary = (HatchBoundary)iterator.next();
            hatchBoundary.draw(proc, t);
        }
    }

    @Override
    public final void accept(EntityVisitor visitor, Object param)
    {
        visitor.visit(this, param);
    }

    @Override
    public final void addProperties(Collection prop)
    {
        // Adds rows keyed by i18n name with their group codes. Style and pattern type are shown as
        // translated text, with valUNKNOWN for codes outside 0..2. Seed rows are numbered from 1.
        super.addProperties(prop);
        prop.add(DescribedValue.of("infHATCHelevationPoint", elevationPoint, 10));
        prop.add(DescribedValue.of("infHATCHpatternName", patternName, new int[]{2}));
        prop.add(DescribedValue.of("infHATCHsolidFill", solidFill, 70));
        prop.add(DescribedValue.of("infHATCHassociative", associative, 71));
        if (boundaries != null)
        {
            for (Iterator i = boundaries.iterator(); i.hasNext();)
            {
                HatchBoundary hatchBoundary = (HatchBoundary)i.next();
                hatchBoundary.addProperties(prop);
            }
        }
        String desc;
        switch(hatchStyle)
        {
            case 0:
                desc = "valHATCH_STYLE_NORMAL";
                break;
            case 1:
                desc = "valHATCH_STYLE_OUTER";
                break;
            case 2:
                desc = "valHATCH_STYLE_IGNORE";
                break;
            default:
                desc = "valUNKNOWN";
                break;
        }
        prop.add(DescribedValue.of("infHATCHstyle", I18n.getString(desc), new int[]{75}));
        switch (patternType)
        {
            case 0:
                desc = "valHATCH_PATTERN_USER_DEFINED";
                break;
            case 1:
                desc = "valHATCH_PATTERN_PREDEFINED";
                break;
            case 2:
                desc = "valHATCH_PATTERN_CUSTOM";
                break;
            default:
                desc = "valUNKNOWN";
                break;
        }
        prop.add(DescribedValue.of("infHATCHpatternType", I18n.getString(desc), new int[]{76}));
        if (!solidFill)
        {
            prop.add(DescribedValue.of("infHATCHpatternAngle", Double.valueOf(patternAngle), new int[]{52}));
            prop.add(DescribedValue.of("infHATCHpatternScale", Double.valueOf(patternScale), new int[]{41}));
            prop.add(DescribedValue.of("infHATCHpatternDouble", patternDouble, 77));
            prop.add(DescribedValue.of("infHATCHpixelSize", Double.valueOf(pixelSize), new int[]{47}));
        }
        if (seedPoints == null)
            prop.add(DescribedValue.of("infHATCHnrSeedPoints", Integer.valueOf(0), new int[]{98}));
        else
        {
            prop.add(DescribedValue.of("infHATCHnrSeedPoints", Integer.valueOf(seedPoints.size()), new int[]{98}));
            int index = 0;
            for (Iterator iterator = seedPoints.iterator(); iterator.hasNext();)
            {
                Point22 seedPoint = (Point22)iterator.next();
                prop.add(DescribedValue.of("infHATCHseedPoint",
                        new Object[]{Integer.toString(++index)}, seedPoint, 10));
            }
        }
    }

    public final boolean isSolidFill()
    {
        return solidFill;
    }

    public final List getSeedPoints()
    {
        // Gives a read-only view of the seed list set by code 98.
        return Collections.unmodifiableList(seedPoints);
    }

    /**
     * Merges the boundaries into one path. When addControlPoints is false, boundaries with bit
     * 0x20 are skipped. Those with 0x08 set and 0x80 clear are collected as holes and later
     * subtracted by Area. For example, type 0x09 becomes a hole, 0x89 goes into the outline, and
     * 0x21 is dropped unless control points are wanted.
     */
    private Shape buildShape(Predicate predicate, boolean addControlPoints)
    {
        LinePath fullShape = Areas.newPath(0);
        LinePath holesShape = null;
        if (boundaries != null)
        {
            for (Iterator iterator = boundaries.iterator(); iterator.hasNext();)
            {
                HatchBoundary hatchBoundary = (HatchBoundary)iterator.next();
                if (addControlPoints || (hatchBoundary.getBoundaryType() & 0x20) == 0)
                {
                    // The predicate chosen by the hatch style decides whether each boundary counts
                    // at all.
                    if (predicate.test(hatchBoundary))
                    {
                        Shape s = hatchBoundary.getShape();
                        if (s != null)
                        {

                            if ((hatchBoundary.getBoundaryType() & 0x08) != 0 && (hatchBoundary.getBoundaryType() & 0x80) == 0)
                            {
                                if (holesShape == null)
                                    holesShape = Areas.newPath(0);
                                holesShape.appendShape(s, false);
                            }
                            else
                            {
                                fullShape.appendShape(s, false);
                            }
                        }
                    }
                }
            }
            if (holesShape != null)
            {
                Area a = new Area(fullShape);
                a.subtract(new Area(holesShape));
                // The Area subtraction produces a new path, which replaces the merged one.
                fullShape = Areas.newPath(a);
            }
            if (!addControlPoints)
            {
                // Only this branch drops zero-length outlines. Paths built with control points
                // keep them.
                fullShape = simplifyPath(fullShape);
            }
        }
        // The path is closed even when no boundary contributed, so callers receive an empty closed
        // path rather than null.
        fullShape.close();
        return fullShape;
    }

    /**
     * Tolerance passed to Areas.flatten when outlines are checked.
     */
    private final static double EPS = 1e-3;

    /** Keeps only those outlines of the given path which have a non-zero length. */
    private static LinePath simplifyPath(LinePath shape)
    {
        // An empty path is returned unchanged.
        if (shape.isEmpty())
            return shape;
        // Keeps the source path's winding rule.
        LinePath newShape = Areas.newPath(shape.getWindingRule());
        for (Iterator iterator = Areas.toPaths(shape).iterator(); iterator.hasNext();)
        {
            LinePath linePath = (LinePath)iterator.next();
            // Each subpath is flattened with EPS. It is kept only when its first flattened piece
            // has a non-zero length, so subpaths that flatten to nothing or start with a
            // zero-length piece are dropped.
            List cps = Areas.flatten(linePath, EPS);
            if (!cps.isEmpty())
            {
                ControlPointShape cps0 = (ControlPointShape)cps.get(0);
                if (cps0.getLength() != 0)
                {
                    newShape.appendShape(linePath, false);
                }
            }
        }
        return newShape;
    }

    public final Shape getBoundaryShape()
    {
        // Style 2 uses ignoreFilter and style 1 uses outerFilter. Style 0 and any other value use
        // normalFilter. Passing !solidFill means solid fills skip 0x20 boundaries and zero-length
        // outlines.
        switch (hatchStyle)
        {
            case 2:
                return buildShape(ignoreFilter, !solidFill);
            case 1:
                return buildShape(outerFilter, !solidFill);
            case 0:
            default:
                return buildShape(normalFilter, !solidFill);
        }
    }

    public final Shape getPatternShape(int overlap)
    {
        // Returns null for solid fills, for missing pattern lines or boundaries, or when no
        // boundary shape is built. Otherwise every pattern line is drawn once for each
        // start-point/region pair, with overlap passed through unchanged.
        if (solidFill)
            return null;
        if (patternLines == null || patternLines.isEmpty() || boundaries == null)
        {
            Debug.warning("Non-solid hatch w/o pattern data: %s!", this);
            return null;
        }
        Shape boundary = getBoundaryShape();
        if (boundary == null)
        {
            Debug.warning("Non-solid hatch w/o boundaries!");
            return null;
        }
        LinePath patternShape = Areas.newPath();
        Collection fixPoints = getFixPoints(boundary);
        for (Iterator iterator1 = fixPoints.iterator(); iterator1.hasNext();)
        {
            Pair fp = (Pair)iterator1.next();
            for (Iterator iterator = patternLines.iterator(); iterator.hasNext();)
            {
                HatchPatternLine line = (HatchPatternLine)iterator.next();
                {
                    patternShape.appendShape(line.createHatchShape((Shape) fp.value,
                            (Point2)fp.key, overlap), false);
                }
            }
        }
        patternShape.close();
        return patternShape;
    }

    private Collection getFixPoints(Shape boundary)
    {
        // Each result pair holds a start point and the region the pattern fills from that point.
        Collection result = new LinkedList();
        // without seeds or with outer style the pattern starts at the origin
        if (seedPoints == null || seedPoints.isEmpty() || hatchStyle == 1)
        {
            result.add(Pair.of(Point2.ORIGIN, boundary));
        }
        else if (seedPoints.size() == 1)
        {
            result.add(Pair.of((Point2)seedPoints.get(0), boundary));
        }
        else
        {
            // Keeps the seeds accepted by HatchShapeFilter for this boundary. If none remain, the
            // first original seed is paired with the whole boundary.
            List seedPoints2 = CollectionUtils.filter(seedPoints, new HatchShapeFilter(this, boundary));
            if (seedPoints2.isEmpty())
            {
                result.add(Pair.of((Point2)this.seedPoints.get(0), boundary));
            }
            else if (seedPoints2.size() == 1
                || Areas.countSubpaths(boundary) == 1)
            {
                result.add(Pair.of((Point2)seedPoints2.get(0), boundary));
            }
            else
            {
                // Splits the boundary into connected components. Each component is paired with the
                // first seed from the full seed list that lies inside it. Components with no seed
                // are merged and paired with the first seed. For example, three components with
                // seeds in two of them give two pairs plus one leftover pair.
                List shapes = Areas.connectedComponents(boundary);
                LinePath rest = Areas.newPath(0);
                seeds:
                for (Iterator i = shapes.iterator(); i.hasNext();)
                {
                    Shape s = (LinePath)i.next();
                    for (Iterator j = seedPoints.iterator(); j.hasNext();)
                    {
                        Point22 seed = (Point22)j.next();
                        if (s.contains(seed.x, seed.y))
                        {
                            result.add(Pair.of(seed, s));
                            continue seeds;
                        }
                    }
                    rest.appendShape(s, false);
                }
                if (!rest.isEmpty())
                {
                    Debug.warning("Cannot combine seeds w/ disjunct paths!");
                    result.add(Pair.of(seedPoints.get(0), rest));
                }
            }
        }
        return result;
    }

    @Override
    public final double getElevation()
    {
        return elevationPoint.z;
    }

    @Override
    public final EntityType getEntityType()
    {
        return EntityVisitor.hatchType;
    }

    @Override
    public final String getTypeName()
    {
        return "HATCH";
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver visitor)
    {
        return new DxfHATCH(this, visitor);
    }

    /**
     * Feeds all points of the given shape's path segments, transformed, into the sink.
     */
    static void addShapePoints(CurveSink proc, Shape shape, Transform2 transform)
    {
        if (shape != null)
        {
            Point33 point = new Point33();
            double[] coords = new double[6];
            PathIterator pathIterator = shape.getPathIterator(null);
            while (!pathIterator.isDone())
            {
                switch (pathIterator.currentSegment(coords))
                {
                    case PathIterator.SEG_CUBICTO:
                        point.setXYZ(coords[4], coords[5], 0.0);
                        transform.transformPoint(point);
                        proc.addPoint(point);
                        // fall through
                    case PathIterator.SEG_QUADTO:
                        point.setXYZ(coords[2], coords[3], 0.0);
                        transform.transformPoint(point);
                        proc.addPoint(point);
                        // fall through
                    case PathIterator.SEG_MOVETO:
                    case PathIterator.SEG_LINETO:
                        point.setXYZ(coords[0], coords[1], 0.0);
                        transform.transformPoint(point);
                        proc.addPoint(point);
                        break;
                    default:
                        break;
                }
                pathIterator.next();
            }
        }
    }


    /**
     * Boundary filters chosen by hatch style in getBoundaryShape: normal for 0 and other values,
     * ignore for 2, and outer for 1.
     */
    private static final Predicate normalFilter = new AcceptAllFilter();
    private static final Predicate ignoreFilter = new Bit1Filter();
    static
    {
        new Bit16Filter();
    }
    private static final Predicate outerFilter = new Mask17Filter();
    /**
     * Parse-context key that holds the boundary count from code 91.
     */
    private final static String NR_BOUNDARIES = "NrBoundaries";
}
