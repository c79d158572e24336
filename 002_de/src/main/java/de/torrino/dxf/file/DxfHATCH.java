/*
 * Holds a DXF HATCH entity (pattern settings, boundary loops, pattern definition lines, seed
 * points and an optional gradient) and converts it between group codes, a property list and
 * shapes. While parsing, the acceptX methods route each group code by the ParseListener state.
 * Code 92 enters a boundary state in which values go to the newest boundary, code 98 enters a seed
 * state, and once code 450 creates a gradient, later values go to it. finishParsing completes the
 * gradient and every boundary, and writeTo emits the data again in a fixed group order.
 * getBoundaryShape merges boundary shapes chosen by a style filter, and getPatternShape builds
 * each pattern line's shape against that merged shape from one or more seed points.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.BoundaryFilter;
import unnamed.ClipState;
import unnamed.CollectionHelper;
import unnamed.Contour;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.Pair;
import unnamed.ParseListener;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.PatternLine;
import unnamed.Config;

/**
 * A DXF hatch entity
 */
public class DxfHATCH
	extends AbstractDxfEntity
{

	/**
	 * How many lines to build for a pattern at max?
	 */
	public static final int MAX_HATCH_LINES = Config.getInt("dxf.max.hatch.lines", 1024*64);

	/**
	 * Codes 10, 20, 30: Hatch pattern elevation point, in the OCS.
	 */
	private Point33 elevationPoint = new Point33();

	/**
	 * Code 2: Hatch pattern name
	 */
	private String patternName;

	/**
	 * Code 70: Solid fill flag: 1 for solid, 0 for pattern fill
	 */
	private boolean solidFill;

	/**
	 * Code 71: Associativity flag: 1 for associative, 0 for non-associative
	 */
	private boolean associative;

	/**
	 * Code 91: Number of boundary paths (loops)
	 */
	private int boundaryCount;

	/**
	 * Boundary paths
	 */
	private List boundaries;

	/**
	 * Code 75: Hatch style:
	 * 0 = Hatch "odd parity" area (Normal style)
	 * 1 = Hatch outermost area only (Outer style)
	 * 2 = Hatch through entire area (Ignore style)
	 */
	private short style = 0;

	/**
	 * Code 76: Hatch pattern type:
	 * 0 = User-defined; 1 = Predefined; 2 = Custom
	 */
	private short patternType;


	/**
	 * Code 52: Hatch pattern angle (pattern fill only) (degrees)
	 */
	private double patternAngle;

	/**
	 * Code 41: Hatch pattern scale or spacing (pattern fill only)
	 */
	private double patternScale = 1.0;

	/**
	 * Code 77: Hatch pattern double flag (pattern fill only):
	 * 0 = not double; 1 = double
	 */
	private boolean patternDouble;

	/**
	 * Code 78: Pattern definition lines (pattern fill only)
	 */
	private List patternLines;

	/**
	 * Code 47: Pixel size used to determine the density to perform various
	 * intersection and ray casting operations in hatch pattern computation 
	 */
	private double pixelSize;

	/**
	 * Code 450: Gradient information
	 */
	private HatchGradient gradient;

	/**
	 * Code 98: Number of seed points; Codes 10, 20: seed point coordinates
	 */
	private List seedPoints;


	public DxfHATCH(final DxfFile pDxfFile)
	{
		super(pDxfFile);
	}

	/**
	 * Copy constructor
	 * @param hatch source hatch to copy
	 * @param cache the object cache
	 */
	protected DxfHATCH(final DxfHATCH hatch, final DocumentResolver cache)
	{
		// The lists here are new, so adding to or removing from the copy's lists leaves the
		// source's lists unchanged. Each element is rebuilt through copy(cache) or a copy
		// constructor. The gradient is recreated with this new hatch as its owner.
		super(hatch, cache);
		elevationPoint = new Point33(hatch.elevationPoint);
		patternName = hatch.patternName;
		solidFill = hatch.solidFill;
		associative = hatch.associative;
		boundaryCount = hatch.boundaryCount;
		if (hatch.boundaries != null)
		{
			boundaries = new ArrayList(hatch.boundaries.size());
			for (Iterator it = hatch.boundaries.iterator(); it.hasNext();)
			{
				HatchBoundary b = (HatchBoundary) it.next();
				boundaries.add(b.copy(cache));
			}
		}
		style = hatch.style;
		patternType = hatch.patternType;
		patternAngle = hatch.patternAngle;
		patternScale = hatch.patternScale;
		patternDouble = hatch.patternDouble;
		if (hatch.patternLines != null)
		{
			patternLines = new ArrayList(hatch.patternLines.size());
			for (Iterator it = hatch.patternLines.iterator(); it.hasNext();)
			{
				PatternLine l = (PatternLine) it.next();
				patternLines.add(new PatternLine(l));
			}
		}
		pixelSize = hatch.pixelSize;
		if (hatch.seedPoints != null)
		{
			seedPoints = new ArrayList(hatch.seedPoints.size());
			for (Iterator it = hatch.seedPoints.iterator(); it.hasNext();)
			{
				Point22 p = (Point22) it.next();
				seedPoints.add(new Point22(p));
			}
		}
		if (hatch.gradient != null)
			gradient = new HatchGradient(this, hatch.gradient);
	}

	@Override
	protected final boolean acceptsFilter(final AcadVersion v)
	{
		// The hatch is accepted only by versions whose isExtended() is true.
		return v.isExtended();
	}

	@Override
	public final String describe(final AcadVersion v)
	{
		// For versions that R14 matches, a fixed quoted literal replaces the superclass
		// description.
		if (AcadVersion.R14.matches(v))
			return "\"ACAD_SEDONIA\"";
		return super.describe(v);
	}

	private HatchBoundary getCurrentBoundary(final ParseListener pl)
	{
		// The newest boundary receives values only in the state set by code 92. That code also
		// appends a boundary, so the list is never empty in this state.
		if ("InHatchBoundaries" == pl.getState())
			return (HatchBoundary) boundaries.get(boundaries.size()-1);
		return null;
	}

	private PatternLine getCurrentPatternLine()
	{
		if (patternLines == null || patternLines.isEmpty())
			return null;
		return (PatternLine) patternLines.get(patternLines.size()-1);
	}

	@Override
	public final boolean acceptDouble(final short code, final double d, final ParseListener pl)
	{
		// Once code 450 has created a gradient, every double goes to it. Any later hatch-level
		// double codes therefore never reach the switch below.
		if (gradient != null)
			return gradient.acceptDouble(code, d, pl);
		HatchBoundary hb = getCurrentBoundary(pl);
		// If the boundary rejects a code after the last announced boundary (code 91's count) has
		// started, parsing leaves the boundary state. The value is reported as accepted, and the
		// following codes reach this hatch's own fields.
		if (hb != null)
		{
			boolean rc = hb.acceptDouble(code, d, pl);
			if (!rc
					&& boundaries.size() == boundaryCount)
			{
				rc = true;
				pl.setState("AcDbHatch");
			}
			return rc;
		}
		switch (code)
		{
		case 10:
			// In seed state, code 10 starts a new seed point with y = 0 and code 20 sets y on the
			// last one. For example, 10=1, 20=2, 10=3, 20=4 gives seeds (1,2) and (3,4). Outside
			// seed state, both codes set the elevation point.
			if ("InHatchSeeds" == pl.getState())
				seedPoints.add(new Point22(d, 0d));
			else
				elevationPoint.x = d;
			return true;
		case 20:
			if ("InHatchSeeds" == pl.getState())
				((Point22) seedPoints.get(seedPoints.size()-1)).y = d;
			else
				elevationPoint.y = d;
			return true;
		case 30:
			// Code 30 always sets the elevation z, even in seed state.
			elevationPoint.z = d;
			return true;
		case 52:
			patternAngle = d;
			return true;
		case 41:
			patternScale = d;
			return true;
		case 47:
			pixelSize = d;
			return true;
		case 43:
		case 44:
		case 45:
		case 46:
		case 49:
		{
			// These codes refine the most recently opened pattern line, so they must follow a code
			// 53 that opened one.
			PatternLine l = getCurrentPatternLine();
			return l.acceptDouble(code, d, pl);
		}
		case 53:
		{
			// Code 53 opens a new pattern line built from its value. It needs the list that code
			// 78 creates.
			PatternLine l = new PatternLine(d);
			patternLines.add(l);
			return true;
		}
		default:
			return super.acceptDouble(code, d, pl);
		}
	}

	@Override
	public final boolean acceptShort(final short code, final short s, final ParseListener pl)
	{
		if (gradient != null)
			return gradient.acceptShort(code, s, pl);
		// Code 75 forces the hatch state before boundary routing, so the style reaches the switch
		// below even when boundary parsing had not yet ended.
		if (code == 75)
		{
			pl.setState("AcDbHatch");
		}
		HatchBoundary hb = getCurrentBoundary(pl);
		if (hb != null)
		{
			boolean rc = hb.acceptShort(code, s, pl);
			if (!rc
					&& boundaries.size() == boundaryCount)
			{
				rc = true;
				pl.setState("AcDbHatch");
			}
			return rc;
		}
		switch (code)
		{
		case 70:
			solidFill = (s != 0);
			return true;
		case 71:
			associative = (s != 0);
			return true;
		case 75:
			// Style values outside 0..2 are rejected and leave the current style unchanged.
			// Pattern type at code 76 follows the same rule.
			switch (s)
			{
			case 0:
			case 1:
			case 2:
				style = s;
				return true;
			default:
				return false;
			}
		case 76:
			switch (s)
			{
			case 0:
			case 1:
			case 2:
				patternType = s;
				return true;
			default:
				return false;
			}
		case 77:
			patternDouble = (s != 0);
			return true;
		case 78:
			// Code 78 starts a fresh list, dropping any earlier pattern lines. Only the code 53
			// groups that follow it fill the list.
			patternLines = new ArrayList();
			return true;
		case 79:
		{
			PatternLine l = getCurrentPatternLine();
			return l.acceptShort(code, s, pl);
		}
		default:
			return super.acceptShort(code, s, pl);
		}
	}

	@Override
	public final boolean acceptInt(final short code, final int i, final ParseListener pl)
	{
		if (gradient != null)
			return gradient.acceptInt(code, i, pl);
		// Codes 91, 92, 98 and 450 are handled before boundary routing, so they take effect even
		// while a boundary is being filled.
		switch (code)
		{
		case 91:
			boundaryCount = i;
			// The count is kept for the end-of-boundaries test in the accept methods. The list is
			// reset, so code 91 must precede the first 92.
			boundaries = new ArrayList();
			return true;
		case 92:
			pl.setState("InHatchBoundaries");
			// Bit 2 of the flags selects the boundary kind. For example, flags 2 or 3 give a
			// PolylineBoundary, while 0 or 1 give a CompoundBoundary.
			if ((i & 2) != 0)
			{
				PolylineBoundary b = new PolylineBoundary(i);
				boundaries.add(b);
			}
			else
			{
				CompoundBoundary b = new CompoundBoundary(this, i);
				boundaries.add(b);
			}
			return true;
		case 98:
			seedPoints = new ArrayList();
			pl.setState("InHatchSeeds");
			return true;
		case 450:
			// A non-zero value is passed as the gradient's flag. From here on, every accept method
			// except acceptBytes forwards to the gradient.
			gradient = new HatchGradient(this, i != 0);
			return true;
		default:
		{
			// Any other int goes to the current boundary first and falls back to the superclass
			// only outside boundary state.
			HatchBoundary hb = getCurrentBoundary(pl);
			if (hb != null)
			{
				boolean rc = hb.acceptInt(code, i, pl);
				if (!rc
						&& boundaries.size() == boundaryCount)
				{
					rc = true;
					pl.setState("AcDbHatch");
				}
				return rc;
			}
			return super.acceptInt(code, i, pl);
		}
		}
	}

	@Override
	public final boolean acceptLong(final short code, final long l, final ParseListener pl)
	{
		return false;
	}

	@Override
	public final boolean acceptString(final short code, final String s, final ParseListener pl)
	{
		// Strings follow the same routing as doubles: gradient first, then the current boundary,
		// then code 2 or the superclass.
		if (gradient != null)
			return gradient.acceptString(code, s, pl);
		HatchBoundary hb = getCurrentBoundary(pl);
		if (hb != null)
		{
			boolean rc = hb.acceptString(code, s, pl);
			if (!rc
					&& boundaries.size() == boundaryCount)
			{
				rc = true;
				pl.setState("AcDbHatch");
			}
			return rc;
		}
		switch (code)
		{
		case 2:
			patternName = s;
			return true;
		default:
			return super.acceptString(code, s, pl);
		}
	}

	@Override
	public final boolean acceptBytes(final short code, final byte[] bytes, final ParseListener pl)
	{
		// Byte values are never forwarded to the gradient, only to the current boundary or the
		// superclass.
		HatchBoundary hb = getCurrentBoundary(pl);
		if (hb != null)
		{
			boolean rc = hb.acceptBytes(code, bytes, pl);
			if (!rc
					&& boundaries.size() == boundaryCount)
			{
				rc = true;
				pl.setState("AcDbHatch");
			}
			return rc;
		}
		return super.acceptBytes(code, bytes, pl);
	}

	@Override
	public final boolean finishParsing(final ParseListener pl)
	{
		// Only files older than R13 register the hatch with the file here.
		if (!pl.isAtLeast(AcadVersion.R13))
		{
			pl.getFile().register(this);
		}
		if (gradient != null)
			gradient.finishParsing(pl);
		if (boundaries != null)
		{
			for (Iterator itb = boundaries.iterator(); itb.hasNext();)
			{
				HatchBoundary b = (HatchBoundary) itb.next();
				b.finishParsing(pl);
			}
		}
		else
			boundaries = new LinkedList();
		return super.finishParsing(pl);
	}

	@Override
	public final void writeTo(final CountingGroupWriter out)
	{
		// Groups go out in a fixed order: entity header, elevation, extrusion (210), name and
		// flags, boundaries, style and type, pattern data, seeds, gradient, then extended data.
		writeEntity(out, false);
		out.write(10, elevationPoint);
		out.write(210, getUpwardDir());
		out.write(2, patternName);
		out.write(70, solidFill);
		out.write(71, associative);
		// A missing boundary list is written as a count of 0, with no boundary groups following.
		if (boundaries == null)
			out.writeInt32(91, 0);
		else
		{
			out.writeInt32(91, boundaries.size());
			for (Iterator it = boundaries.iterator(); it.hasNext();)
			{
				HatchBoundary b = (HatchBoundary) it.next();
				b.writeTo(out);
			}
		}
		out.write(75, style);
		out.write(76, patternType);
		// Angle, scale, double flag, pattern lines and pixel size are written only for pattern
		// fills.
		if (!solidFill)
		{
			out.write(52, patternAngle);
			out.write(41, patternScale);
			out.write(77, patternDouble);
			if (patternLines != null)
			{
				out.write(78, patternLines.size());
				for (Iterator it = patternLines.iterator(); it.hasNext();)
				{
					PatternLine l = (PatternLine) it.next();
					l.writeTo(out);
				}
			}
			else
				out.write(78, 0);
			out.writeOptional(47, pixelSize, 0d);
		}
		if (seedPoints != null)
		{
			// The count (98) comes first, followed by one code 10 point per seed in list order.
			out.writeInt32(98, seedPoints.size());
			for (Iterator it = seedPoints.iterator(); it.hasNext();)
			{
				Point22 p = (Point22) it.next();
				out.write(10, p);
			}
			out.mark(seedPoints.size());
		}
		else
			out.writeInt32(98, 0);
		if (gradient != null)
			gradient.writeTo(out);
		writeExtendedData(out);
		out.mark(12);
	}

	@Override
	public final String getSubclassName()
	{
		return "AcDbHatch";
	}

	@Override
	public final void writeGeometry(final CurveSink r, final Transform2 parent)
	{
		if (boundaries != null)
		{
			// The parent transform is combined with the hatch's own transform once, and the result
			// is shared by all boundaries.
			Transform2 matrix = transform(parent);
			for (Iterator it = boundaries.iterator(); it.hasNext();)
			{
				HatchBoundary hb = (HatchBoundary) it.next();
				hb.draw(r, matrix);
			}
		}
	}

	@Override
	public final void accept(final EntityVisitor visitor, final Object userObj)
	{
		visitor.visit(this, userObj);
	}

	@Override
	public final void addProperties(final Collection ret)
	{
		super.addProperties(ret);
		ret.add(DescribedValue.of("infHATCHelevationPoint", elevationPoint, 10));
		ret.add(DescribedValue.of("infHATCHpatternName", patternName, new int[] { 2 }));
		ret.add(DescribedValue.of("infHATCHsolidFill", solidFill, 70));
		ret.add(DescribedValue.of("infHATCHassociative", associative, 71));
		if (boundaries != null)
		{
			for (Iterator it = boundaries.iterator(); it.hasNext();)
			{
				HatchBoundary b = (HatchBoundary) it.next();
				b.addProperties(ret);
			}
		}
		// Style codes 0, 1 and 2 map to localized names. Any other value is shown as unknown.
		// Pattern type at code 76 is handled the same way.
		String key;
		switch (style)
		{
		case 0:
			key = "valHATCH_STYLE_NORMAL";
			break;
		case 1:
			key = "valHATCH_STYLE_OUTER";
			break;
		case 2:
			key = "valHATCH_STYLE_IGNORE";
			break;
		default:
			key = "valUNKNOWN";
		}
		ret.add(DescribedValue.of("infHATCHstyle", I18n.getString(key), new int[] { 75 }));
		switch (patternType)
		{
		case 0:
			key = "valHATCH_PATTERN_USER_DEFINED";
			break;
		case 1:
			key = "valHATCH_PATTERN_PREDEFINED";
			break;
		case 2:
			key = "valHATCH_PATTERN_CUSTOM";
			break;
		default:
			key = "valUNKNOWN";
		}
		ret.add(DescribedValue.of("infHATCHpatternType", I18n.getString(key), new int[] { 76 }));
		// Pattern properties are listed only for pattern fills, mirroring writeTo.
		if (!solidFill)
		{
			ret.add(DescribedValue.of("infHATCHpatternAngle", Double.valueOf(patternAngle), new int[] { 52 }));
			ret.add(DescribedValue.of("infHATCHpatternScale", Double.valueOf(patternScale), new int[] { 41 }));
			ret.add(DescribedValue.of("infHATCHpatternDouble", patternDouble, 77));
			ret.add(DescribedValue.of("infHATCHpixelSize", Double.valueOf(pixelSize), new int[] { 47 }));
		}
		if (seedPoints != null)
		{
			ret.add(DescribedValue.of("infHATCHnrSeedPoints", Integer.valueOf(seedPoints.size()), new int[] { 98 }));
			int cnt = 0;
			for (Iterator it = seedPoints.iterator(); it.hasNext();)
			{
				Point22 p = (Point22) it.next();
				// Seed points are labelled with a running number starting at 1.
				ret.add(DescribedValue.of("infHATCHseedPoint", new Object[] { Integer.toString(++cnt) }, p, 10));
			}
		}
		else
			ret.add(DescribedValue.of("infHATCHnrSeedPoints", Integer.valueOf(0), new int[] { 98 }));
	}

	@Override
	public final EntityType getVersionFilter()
	{
		return EntityVisitor.HATCH;
	}

	@Override
	public final String getEntityName()
	{
		return "HATCH"; //$NON-NLS-1$
	}

	public final boolean isDefaultNormal()
	{
		// Returns the solid-fill flag.
		return solidFill;
	}

	@Override
	public final double getElevation()
	{
		return elevationPoint.z;
	}

	/**
	 * Returns an unmodifiable list of all seed points.
	 * @return seed points
	 */
	public final List getSeedPoints()
	{
		// The wrapper reflects later changes to the hatch's seed list but cannot modify it.
		return Collections.unmodifiableList(seedPoints);
	}

	private Shape buildShape(final BoundaryFilter filter, final boolean allowNonClosed)
	{
		LinePath hsbPrimary = ClipState.createBuilder(0);
		if (boundaries != null)
		{
			for (Iterator it = boundaries.iterator(); it.hasNext();)
			{
				HatchBoundary hb = (HatchBoundary) it.next();
				// When only closed boundaries are allowed, any boundary whose type has bit 0x20
				// set is skipped before the filter is consulted.
				if (!allowNonClosed
						&& (hb.getBoundaryType() & 0x20) != 0)
					continue;
				if (filter.accepts(hb))
				{
					Shape path = hb.getShape();
					if (path != null)
						hsbPrimary.add(path, false);
				}
			}
			// Closed-only results are split into contours and rebuilt, keeping a contour only if
			// its first analyzed contour has non-zero area. For example, a boundary that runs out
			// and back along one line encloses area 0 and is dropped.
			if (!allowNonClosed)
			{
				// combine
				if (!hsbPrimary.isEmpty())
				{
					// self-combine, keeping only contours with a non-zero area
					LinePath hsbTmp = ClipState.createBuilder(hsbPrimary.getWinding(), hsbPrimary.getPrecision());
					// The replacement builder copies the winding and precision of the collected
					// path, so the kept contours combine under the same rules.
					List contours = ClipState.getContours(hsbPrimary);
					hsbPrimary = hsbTmp;
					for (Iterator it = contours.iterator(); it.hasNext();)
					{
						LinePath contour = (LinePath) it.next();
						List l = ClipState.analyzeContours(contour, 1E-3d);
						if (!l.isEmpty())
						{
							Contour c = (Contour) l.get(0);
							if (c.getArea() != 0d)
								hsbPrimary.add(contour, false);
						}
					}
				}
			}
		}
		// The builder is finished before being returned as the shape, including when no boundary
		// was added.
		hsbPrimary.finish();
		return hsbPrimary;
	}

	/**
	 * Returns a combined shape describing the boundaries of this
	 * hatch pattern.
	 * @return shape
	 */
	public final Shape getBoundaryShape()
	{
		// The style picks the filter: 1 outer, 2 ignore, any other value normal. Pattern fills
		// pass true, so they keep boundaries with bit 0x20 and skip the area filter. Solid fills
		// pass false.
		switch (style)
		{
		case 1:
			return buildShape(outerFilter, !solidFill);
		case 2:
			return buildShape(ignoreFilter, !solidFill);
		case 0:
		default:
			return buildShape(normalFilter, !solidFill);
		}
	}

	/**
	 * Returns the set of all hatched shapes. If this hatch pattern is
	 * a solid one, or if no boundaries are defined, returns <code>null</code>.
	 * 
	 * @param occurrence occurrence ordinal handed to the pattern lines
	 * @return set of all hatched shapes
	 */
	public final Shape getPatternShape(int occurrence)
	{
		// Solid fills have no pattern lines to build, so the method stops here.
		if (solidFill)
			return null;
		if (patternLines == null || patternLines.isEmpty()
				|| boundaries == null)
		{
			Debug.warning("Non-solid hatch w/o pattern data: %s!", this); //$NON-NLS-1$
			return null;
		}
		Shape boundaryShape = getBoundaryShape();
		if (boundaryShape == null)
		{
			Debug.warning("Non-solid hatch w/o boundaries!"); //$NON-NLS-1$
			return null;
		}
		LinePath hsb = ClipState.createBuilder();
		// construct a list of pairs <seed point, shape to hatch from that seed point>:
		List seedPointMatches = new LinkedList();
		// Seed points are used only when present and the style is not outer. Otherwise the origin
		// serves as the single seed for the whole boundary.
		if (!seedPoints.isEmpty() && style != 1)
		{
			if (seedPoints.size() == 1)
			{
				// optimized case when there is only ONE seed point
				seedPointMatches.add(Pair.of((Point22) seedPoints.get(0), boundaryShape));
			}
			else
			{
				// With several seeds, the matcher selects the seeds that match the boundary. If
				// none matches, the first seed is used for the whole shape.
				SeedPointMatcher spm = new SeedPointMatcher(this, boundaryShape);
				List bounds = CollectionHelper.select(seedPoints, spm);
				if (bounds.isEmpty())
				{
					seedPointMatches.add(Pair.of((Point22) seedPoints.get(0), boundaryShape));
				}
				else if (bounds.size() != 1 && !ClipState.CONNECTIVITY.isConnected(boundaryShape))
				{
					// split the boundaries into their components first
					List curves = ClipState.splitComponents(boundaryShape);
					// all components with no seed point remain in the combined shape
					LinePath boundariesWithoutSeeds = ClipState.createBuilder(0);
					for (Iterator it = curves.iterator(); it.hasNext();)
					{
						Shape c = (Shape) it.next();
						boolean found = false;
						for (Iterator ite = seedPoints.iterator(); ite.hasNext();)
						{
							Point22 pt = (Point22) ite.next();
							if (c.contains(pt.x, pt.y))
							{
								// this shape has this seed since this point is inside
								seedPointMatches.add(Pair.of(pt, c));
								found = true;
								break;
							}
						}
						if (!found)
							boundariesWithoutSeeds.add(c, false);
					}
					// Components that contain no seed are merged and hatched together from the
					// first seed.
					if (!boundariesWithoutSeeds.isEmpty())
					{
						Debug.warning("Cannot combine seeds w/ disjunct paths!"); //$NON-NLS-1$
						seedPointMatches.add(Pair.of(seedPoints.get(0), boundariesWithoutSeeds));
					}
				}
				else
				{
					// Several matching seeds on a connected shape use the first matching seed for
					// the whole shape.
					seedPointMatches.add(Pair.of((Point22) bounds.get(0), boundaryShape));
				}
			}
		}
		else
		{
			// no seed points defined, or outer style
			seedPointMatches.add(Pair.of(Point22.ORIGIN, boundaryShape));
		}
		// Every seed and shape pair is combined with every pattern line. For example, two pairs
		// and three lines add six shapes.
		for (Iterator it = seedPointMatches.iterator(); it.hasNext();)
		{
			Pair p = (Pair) it.next();
			Point22 seedPoint = (Point22) p.first;
			Shape patternSet = (Shape) p.second;
			for (Iterator ites = patternLines.iterator(); ites.hasNext();)
			{
				PatternLine l = (PatternLine) ites.next();
				Shape shape = l.createShape(patternSet, seedPoint, occurrence);
				hsb.add(shape, false);
			}
		}
		hsb.finish();
		return hsb;
	}

	private static final BoundaryFilter normalFilter = new NormalFilter();
	private static final BoundaryFilter outerFilter;
	private static final BoundaryFilter ignoreFilter = new IgnoreFilter();
	static
	{
		new InitFilter();
		outerFilter = new OuterFilter();
	}


	@Override
	protected final DxfObjectBase createCopy(final DocumentResolver cache)
	{
		return new DxfHATCH(this, cache);
	}

	/**
	 * Feeds the transformed control and end points of all segments of a shape to the renderer.
	 * @param r      renderer receiving the points
	 * @param shape  shape to process, may be <code>null</code>
	 * @param matrix transformation applied to each point
	 */
	static void drawShape(final CurveSink r, final Shape shape, final Transform2 matrix)
	{
		if (shape != null)
		{
			Point33 p = new Point33();
			double[] coords = new double[6];
			PathIterator pathIterator = shape.getPathIterator(null);
			while (!pathIterator.isDone())
			{
				// falls through to add all points of the segment
				switch (pathIterator.currentSegment(coords))
				{
				// The cases fall through so each segment sends all its stored points, last first.
				// A cubic sends its end point, then its second and first control points. A quad
				// sends its end and then its control point. Close segments send nothing.
				case PathIterator.SEG_CUBICTO:
					// Points are placed at z = 0 before the transform, since the path coordinates
					// are two-dimensional.
					p.set(coords[4], coords[5], 0.0);
					matrix.transform(p);
					r.addPoint(p);
				case PathIterator.SEG_QUADTO:
					p.set(coords[2], coords[3], 0.0);
					matrix.transform(p);
					r.addPoint(p);
				case PathIterator.SEG_MOVETO:
				case PathIterator.SEG_LINETO:
					p.set(coords[0], coords[1], 0.0);
					matrix.transform(p);
					r.addPoint(p);
					break;
				default:
					break;
				}
				pathIterator.next();
			}
		}
	}
}
