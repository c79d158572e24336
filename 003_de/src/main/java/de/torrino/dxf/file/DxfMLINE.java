/*
 * Models a DXF multiline entity. Parse callbacks fill in the justification, flags, scale, start
 * point and a list of per-vertex segment records, and link the style later through its handle;
 * writeTo emits the same groups back. buildElements turns the segments and the style's sorted
 * elements into polylines: one path per element, plus caps, joints and a fill ring. applyTransform
 * feeds the vertices of those polylines to a CurveSink. Parsing, writing, building and the
 * listener registration in onActivate/onDeactivate all share the segments list. Group 72 must
 * arrive before the segment groups because it replaces that list.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CurveSink;
import unnamed.AbstractPoint3D;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.Transform2;
import unnamed.Pair;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Vector3;
import unnamed.Vector32;

public class DxfMLINE extends DxfEntity {

	/******************************************************************************/
	//	Members
	/******************************************************************************/
	/**
	 *	The style of the multiline.
	 */
	DxfMLINESTYLE style;
	/** Scale Factor; defaults to 1. */
	private double scaleFactor = 1.0;
	/** Justification. */
	private short justification = MLINE_JUSTIFICATION_NULL;
	/** Flags. */
	private short flags;
	/** Start point. */
	private final Point33 startPoint = new Point33();
	/**
	 *	Number of style elements.
	 */
	private short enrElements;
	/**
	 *	The segments list.
	 */
	private List segments;

	/** Justification top. */
	public static final short MLINE_JUSTIFICATION_TOP = 0;
	/** Justification null. */
	public static final short MLINE_JUSTIFICATION_NULL = 1;
	/** Justification bottom. */
	public static final short MLINE_JUSTIFICATION_BOTTOM = 2;

	/** Flag "has vertices". */
	public static final short MLINE_FLAG_HAS_VERTICES = 1;
	/** Flag "closed". */
	public static final short MLINE_FLAG_CLOSED = 2;
	/** Flag "suppress start caps". */
	public static final short MLINE_FLAG_SUPPRESS_START_CAPS = 4;
	/** Flag "suppress end caps". */
	public static final short MLINE_FLAG_SUPPRESS_END_CAPS = 8;


	/**
	 *	Creates a new empty MLINE in the given file. 
	 */
	protected DxfMLINE(DxfFile file) {
		super(file);
		// This starts as a LinkedList, but group 72 and the copy constructor replace it with an
		// ArrayList, so code here must not rely on the list type.
		segments = new LinkedList();
	}

	/**
	 *	Creates a new empty MLINE with the given style. 
	 */
	public DxfMLINE(DxfMLINESTYLE style) {
		// A null style throws a NullPointerException here, before the field is set.
		this(style.getDocument());
		this.style = style;
	}

	/**
	 *	Copy c'tor.
	 */
	protected DxfMLINE(DxfMLINE src, DocumentResolver copyContext) {
		super(src, copyContext);

		// style

		if (src.style != null) {
			// The style is not assigned here: the source style's handle is passed to the copy
			// context together with an MlineStyleSetter for this copy, and that setter sets the
			// field.
			copyContext.emitTo(src.style.getHandle2(), CreateMode.SharedCreate, new MlineStyleSetter(this));
		}

		scaleFactor = src.scaleFactor;
		justification = src.justification;
		flags = src.flags;
		startPoint.setFrom((AbstractPoint3D) src.startPoint);
		enrElements = src.enrElements;

		//
		segments = new ArrayList(src.segments.size());
		// Each segment is copied through PolylineData's copy constructor, so the copy holds its
		// own segment objects, not the source's.
		for (Iterator i = src.segments.iterator(); i.hasNext();) {
			segments.add(new PolylineData((PolylineData) i.next()));
		}
	}


	/* **************************************************************************/
	//	VERSIONS

	/**
	 *	Accept no version.
	 */
	@Override
	protected final boolean isAccepted(AcadVersion version) {
		// Returns false for every AcadVersion.
		return false;
	}


	/* **************************************************************************/
	//	INPUT

	/**
	 *	Visits group codes 70 to 73, others go to the last segment.
	 */
	@Override
	public final boolean visitShort(short groupCode, short value, DxfParseContext ctx) {
		switch (groupCode) {
			case 70:
				justification = value;
				break;

			case 71:
				flags = value;
				break;

			case 72:
				// Replaces the segments list with an empty one sized to the announced count,
				// dropping any segments read before it, so 72 must come before the 11 groups. A
				// negative count makes the ArrayList constructor throw IllegalArgumentException.
				segments = new ArrayList(value);
				break;

			case 73:
				enrElements = value;
				break;

			default:
				// Codes not handled above go first to the most recently started segment, then to
				// the superclass; false is returned only if neither handles the code.
				if (segments != null && !segments.isEmpty()) {
					PolylineData data = (PolylineData) segments.get(segments.size() - 1);
					if (PolylineData.handleShort(data, groupCode, value)) {
						break;
					}
				}
				if (super.visitShort(groupCode, value, ctx)) {
					break;
				}
				return false;
		}
		return true;
	}

	/**
	 *	Visits the group codes 2 (name) and 340 (style handle).
	 */
	@Override
	public final boolean visitString(short groupCode, String value, DxfParseContext ctx) {
		switch (groupCode) {
			case 2:
				// the style is resolved by its handle, not by its name
				break;

			case 340:
				Long handle;
				// A handle that parses to 0 registers nothing and leaves the style unset. Any
				// other handle is registered with the parse context together with an
				// MlineStyleListener for this entity.
				if ((handle = Long.valueOf(DxfHandle.parseHandle(value))).longValue() != 0L) {
					ctx.addReference(handle, new MlineStyleListener(this));
				}
				break;

			default:
				return super.visitString(groupCode, value, ctx);
		}
		return true;
	}

	/**
	 *	Visits group codes 10, 20, 30, 11 and 40, others go to the last segment.
	 */
	@Override
	public final boolean visitDouble(short groupCode, double value, DxfParseContext ctx) {
		switch (groupCode) {
			case 10:
			case 20:
			case 30:
				// Codes 10, 20 and 30 return at once, so they set the start point's coordinates
				// and never reach a segment.
				writeDouble(startPoint, groupCode, value);
				return true;

			case 11:
				// Code 11 opens a new segment and then falls through to the segment handler below,
				// so the same 11 value is offered to the segment just added.
				segments.add(new PolylineData());
				break;

			case 40:
				scaleFactor = value;
				return true;

			default:
				break;
		}
		// Codes other than 10/20/30/40 are tried on the last segment first; when there is no
		// segment yet, they go straight to the superclass.
		if (segments != null && !segments.isEmpty()) {
			PolylineData data = (PolylineData) segments.get(segments.size() - 1);
			if (PolylineData.handleDouble(data, groupCode, value)) {
				return true;
			}
		}
		return super.visitDouble(groupCode, value, ctx);
	}

  /**
   *  Returns the DXF type name, "MLINE".
   */
  @Override
  public final String getTypeName() 	{
    return "MLINE";
  }


  /* **************************************************************************/
  //	GEOMETRY

	/**
	 *	Transforms all element points by the given layout and adds them to the given {@link CurveSink}.
	 */
	@Override
	public final void applyTransform(CurveSink acc, Transform2 layout) {
		// Calls buildElements on every call, so each transform recomputes all polylines, including
		// the fill ring when there is one. The vertices reached through each binding's getStyle()
		// are transformed and added in binding order.
		LtypeBinding[] bindings = buildElements();
		for (int i = 0, len = bindings.length; i < len; i++) {
			LtypeBinding b = bindings[i];
			for (Iterator j = b.getStyle().getVertices().iterator(); j.hasNext();) {
				Point33 pt = (Point33) j.next();
				acc.addPoint(layout.transformPoint(pt));
			}
		}
	}

  /* **************************************************************************/
  //	ENTITY INTERFACE

	/**
	 *	Returns the subclass marker.
	 */
	@Override
	public final String getSubclassName() {
		return "AcDbMLine";
	}

	/**
	 *	Writes the data of this MLINE.
	 */
	@Override
	public final void writeTo(CountingGroupWriter writer) {
		// When the document's handling flag is off, nothing is written, not even the common entity
		// groups.
		if (!getDocument().isHandlingFlag())
			return;
		writeEntity(writer, false);
		if (style != null)
			writer.writeString(2, style.getStyleName());
		writer.writeObjectHandle(340, style);
		writer.writeDouble(40, scaleFactor);
		writer.writeShort(70, justification);
		writer.writeShort(71, flags);
		writer.writeInt(72, segments != null ? segments.size() : 0);
		// Group 73 takes the style's element count when a style is set and otherwise falls back to
		// the segment count; for example, no style and 4 segments writes 73 = 4.
		writer.writeInt(73, style != null ? style.getElementCount()
				: segments != null ? segments.size()
				: 0);
		writer.writePoint3(10, startPoint);
		writer.writePoint3(210, getExtrusion());

		writer.advance(9);

		// Segment groups follow the header groups and the extrusion, one segment after another in
		// list order.
		for (Iterator i = segments.iterator(); i.hasNext();) {
			PolylineData segment = (PolylineData) i.next() ;
			segment.writeTo(writer);
		}

		writer.advance(segments.size() * 10);
	}

	/**
	 *	Appends the properties to the given {@link Collection}.
	 */
	@Override
	public final void addProperties(Collection properties) {
		super.addProperties(properties);

		String connector = de.torrino.i18n.I18n.getString("valFLAG_CONNECTOR");

		if (style != null) {
			properties.add(DescribedValue.of("infMLINEstyleName", style.getStyleName(), style, 2));
			properties.add(DescribedValue.of("infMLINEstyleHandle", style.getHandle2(), 340));
		}
		properties.add(DescribedValue.of("infMLINEscaleFactor", Double.valueOf(scaleFactor), new int[]{40}));
		String justStr;
		switch (justification) {
			case MLINE_JUSTIFICATION_BOTTOM:
				justStr = de.torrino.i18n.I18n.getString("valMLINE_JUSTIFICATION_BOTTOM");
				break;

			case MLINE_JUSTIFICATION_NULL:
				justStr = de.torrino.i18n.I18n.getString("valMLINE_JUSTIFICATION_NULL");
				break;

			case MLINE_JUSTIFICATION_TOP:
				justStr = de.torrino.i18n.I18n.getString("valMLINE_JUSTIFICATION_TOP");
				break;

			default:
				// Values outside 0..2 are shown as their plain number; for example, 5 gives "5".
				justStr = Short.toString(justification);
		}
		properties.add(DescribedValue.of("infMLINEjustification", justStr, new int[]{70}));
		// Flag labels are joined with the connector, and the trailing connector is cut off
		// afterwards. Flags 3 (has vertices and closed) give the two labels with one connector
		// between them, and flags 0 give an empty string.
		StringBuilder builder = new StringBuilder();
		if ((flags & MLINE_FLAG_HAS_VERTICES) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINE_FLAG_HAS_VERTICES")).
					append(connector);
		}
		if ((flags & MLINE_FLAG_CLOSED) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINE_FLAG_CLOSED")).
					append(connector);
		}
		if ((flags & MLINE_FLAG_SUPPRESS_START_CAPS) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINE_FLAG_SUPPRESS_START_CAPS")).
					append(connector);
		}
		if ((flags & MLINE_FLAG_SUPPRESS_END_CAPS) != 0) {
			builder.append(de.torrino.i18n.I18n.getString("valMLINE_FLAG_SUPPRESS_END_CAPS")).
					append(connector);
		}
		if (builder.length() > 0) {
			builder.setLength(builder.length() - connector.length());
		}
		properties.add(DescribedValue.of("infMLINEflags", builder.toString(), new int[]{71}));
		properties.add(DescribedValue.of("infMLINEnrSegments", Integer.valueOf(segments != null ? segments.size() : 0), new int[]{72}));
		properties.add(DescribedValue.of("infMLINEnrElements", Short.valueOf(enrElements), new int[]{73}));
		properties.add(DescribedValue.of("infMLINEstartPoint", startPoint, 10));
	}

  /**
   *  Returns the MLINE entity type.
   */
  @Override
  public final EntityType getEntityType() {
    return EntityVisitor.mlineType;
  }


	/* **************************************************************************/
	//	INTERNALS

	@Override
	public final boolean isValid(DxfParseContext ctx) {
		return super.isValid(ctx);
	}


	/* **************************************************************************/
	//	VISITOR INTERFACE

	@Override
	public final void accept(EntityVisitor v, Object context) {
		v.visit(this, context);
	}


	/***************************************************************************/
	//	ENTITY

	/**
	 * The MLINE scale factor (group 40).
	 */
	public final double getScaleFactor() {
		return scaleFactor;
	}

	public final List getSegments() {
		// This is a read-only view of the current list object: callers cannot add or remove
		// segments. A later group 72 replaces the field, so it is not seen through a view taken
		// before it.
		return Collections.unmodifiableList(segments);
	}


	/***************************************************************************/
	//	ELEMENT BUILDING

  /**
   *  Builds the polylines of all style elements, caps, joints and the fill.
   *
	 *	@return an empty array on empty data or illegal/impossible values.
   */
  public final LtypeBinding[] buildElements() {
		// Returns an empty array when the element count is 0, there are no segments or no style is
		// linked; the non-finite vector check below can also return early with an empty array.
		if (enrElements == 0 || segments.isEmpty() || style == null)
			return new LtypeBinding[0];

		// the style elements determine what has to be built
		DashElement[] elements = style.getSortedElements();
		// all computed points, grouped by element
		final List dxfPoints = new ArrayList(elements.length);
		// the points of each element, each with a flag marking the end before a hole
		final List elementPoints = new ArrayList(elements.length);
		int lastIdx = elements.length-1;
		// localOffset for element idx becomes (length[idx] - length[last]) * scaleFactor, so the
		// last sorted element always sits at 0. Example: sorted lengths 0.5 and -0.5 with scale 2
		// give offsets 2.0 and 0.0.
		double offset = -elements[lastIdx].getDashLength();
		for (Iterator i = segments.iterator(); i.hasNext();) {
			PolylineData data = (PolylineData) i.next();
			List widths = data.getSegments();
			Point33 midPoint = new Point33(data.getPoint1());
			Vector32 vec3 = new Vector32(data.getPoint3()),
							 vec2 = new Vector32(data.getPoint2());
			// add the points for each style element
			for (int idx = 0; idx < elements.length; idx++) {
				// The lists for element idx are created while the first segment is processed. Both
				// branches below add exactly one point per segment to dxfPoints, so each dxfPoints
				// list holds one entry per segment.
				if (elementPoints.size() <= idx) {
					elementPoints.add(new LinkedList());
					dxfPoints.add(new ArrayList(segments.size()));
				}
				double localOffset = offset + elements[idx].getDashLength();
				localOffset *= scaleFactor;
				// Per-element parameters come from the segment's idx-th VertexWidthData. When the
				// segment has fewer entries than there are elements, the computed-offset branch is
				// used instead.
				List vertex3widths = widths.size() > idx
						? ((VertexWidthData) widths.get(idx)).getStartWidths()
						: null;
				if (vertex3widths != null && !vertex3widths.isEmpty()) {
					// points given by the element parameters
					Point33 start = midPoint.copyAdded(vec3.scaled(((Double) vertex3widths.get(0)).doubleValue()));
					((List) dxfPoints.get(idx)).add(start);
					// The first parameter moves start along vec3 from the segment's point. Each
					// later parameter j gives start + vec2 * w[j], flagged when j is even so that
					// the binding loop ends the current polyline there. Example: 4 parameters give
					// points for j = 1, 2 and 3, with a break after j = 2.
					if (vertex3widths.size() > 1) {
						for (int j = 1; j < vertex3widths.size(); j++) {
							Point33 end = start.copyAdded(vec2.scaled(((Double) vertex3widths.get(j)).doubleValue()));
							((List) elementPoints.get(idx)).add(new Pair(end, Boolean.valueOf((j % 2) == 0)));
						}
					} else {
						((List) elementPoints.get(idx)).add(new Pair(start, Boolean.FALSE));
					}
				} else {
					// point computed from the element offset and the cross normal
					if (!vec3.isFinite() || !vec2.isFinite())
						return new LtypeBinding[0];
					// vec1 is vec3 crossed with vec2 and then crossed with vec2 again, and len is
					// the absolute dot product of the result with vec3.
					Vector32 vec1 = vec3.cross(vec2);
					double len;
					// When that product is not finite or is 0, len falls back to 1, so the offset
					// is applied along vec3 unscaled.
					if ( !(vec1 = vec1.cross(vec2)).isFinite() || (len = Math.abs(vec1.dot(vec3))) == 0.0)
						len = 1.0;
					// For example, localOffset 2.0 with len 4.0 places the point 0.5 times vec3
					// from the segment's point.
					Point33 pt = midPoint.copyAdded(vec3.scaled(localOffset / len));
					((List) elementPoints.get(idx)).add(new Pair(pt, Boolean.FALSE));
					((List) dxfPoints.get(idx)).add(pt);
				}
			}
		}

		// create the bindings
		final List bindings = new LinkedList();
		final boolean closed = (flags & MLINE_FLAG_CLOSED) != 0;
		DxfLTYPE cont = getDocument().getContinuousLinetype();
		for (int idx = 0; idx < elements.length; idx++) {
			short color = elements[idx].getColorIndex();
			// Color 0 on an element is replaced by the entity's getColorIndex() value; the fill color
			// gets the same treatment below.
			if (color == 0)
				color = getColorIndex();
			Polyline poly = null;
			for (Iterator i = ((List) elementPoints.get(idx)).iterator(); i.hasNext(); ) {
				Pair p = (Pair) i.next();
				if (poly == null) {
					// A new polyline with this element's linetype and resolved color starts at the
					// first point, and again after each point flagged as a hole.
					bindings.add(new LtypeBinding(poly = new Polyline(), elements[idx].getLinetype(), color));
				}
				poly.addVertex(((Point3) p.key));
				if (((Boolean)p.value).booleanValue()) {
					// a hole!
					poly = null;
				}
			}
			// Only the polyline still open after the element's last point is closed; pieces ended
			// at a hole stay open.
			if (closed && poly != null) {
				poly.close();
			}
		}

		// Caps, joints and fill need at least two elements. They use the points of the first and
		// last sorted elements as the two outer edges.
		if (enrElements > 1) {
			// more than one element...
			short color = getColorIndex();
			// Every dxfPoints list has one entry per segment, so lastIdx0 is both the last point's
			// index and the last segment's index, which lets segments.get(lastIdx0) below read the
			// final segment.
			int lastIdx0 = ((List) dxfPoints.get(0)).size() - 1;

			Polyline capL = null, capR = null;

			List pts0 = (List) dxfPoints.get(0),
			ptsR = (List) dxfPoints.get(lastIdx);

			// caps

			// start
			if ( (flags & MLINE_FLAG_SUPPRESS_START_CAPS) == 0) {
				if ((style.getFlags() & DxfMLINESTYLE.MLINESTYLE_FLAG_START_SQUARE_CAP) != 0) {
					Polyline c;
					(c = new Polyline(2)).addVertex((Point3) pts0.get(0));
					c.addVertex((Point3) ptsR.get(0));
					bindings.add(new LtypeBinding(c, cont, color));
				}
				if ((style.getFlags() & DxfMLINESTYLE.MLINESTYLE_FLAG_START_ROUND_CAP) != 0) {
					// outer arc
					{
						Polyline c;
						// The start arc runs from the first element's first point to the last
						// element's first point, with the first segment's point2 as the normal; it
						// is kept as capL for the fill ring.
						if ( (c = createCornerArc((Point3) pts0.get(0), (Point3) ptsR.get(0), ((PolylineData) segments.get(0)).getPoint2())) != null) {
							bindings.add(new LtypeBinding(c, cont, color));
							capL = c;
						}
					}
				}
				if ((style.getFlags() & DxfMLINESTYLE.MLINESTYLE_FLAG_START_INNER_ARCS_CAP) != 0) {
					// inner arcs
					for (int i = 1; i < dxfPoints.size()/2; i++) {
						Polyline c;
						if ( (c = createCornerArc(
										(Point3) ((List)dxfPoints.get(i)).get(0					),
										(Point3) ((List)dxfPoints.get(lastIdx-i)).get(0),
										((PolylineData) segments.get(0)).getPoint2()
								)) != null) {
							bindings.add(new LtypeBinding(c, cont, color));
						}
					}
				}
			}

			// end
			if ( (flags & MLINE_FLAG_SUPPRESS_END_CAPS) == 0) {
				if ((style.getFlags() & DxfMLINESTYLE.MLINESTYLE_FLAG_END_SQUARE_CAP) != 0) {
					Polyline c;
					(c = new Polyline(2)).addVertex((Point3) pts0.get(lastIdx0));
					c.addVertex((Point3) ptsR.get(lastIdx0));
					bindings.add(new LtypeBinding(c, cont, color));
				}
				if ((style.getFlags() & DxfMLINESTYLE.MLINESTYLE_FLAG_END_ROUND_CAP) != 0) {
					// outer arc
					{
						Polyline c;
						// The end arc uses the last segment's point2 divided by -1, that is,
						// negated; it is kept as capR for the fill ring.
						if ( (c = createCornerArc((Point3) pts0.get(lastIdx0), (Point3) ptsR.get(lastIdx0), ((PolylineData) segments.get(lastIdx0)).getPoint2().divide(-1d))) != null) {
							bindings.add(new LtypeBinding(c, cont, color));
							capR = c;
						}
					}
				}
				if ((style.getFlags() & DxfMLINESTYLE.MLINESTYLE_FLAG_END_INNER_ARCS_CAP) != 0) {
					// inner arcs
					for (int i = 1; i < dxfPoints.size()/2; i++) {
						Polyline c;
						if ( (c = createCornerArc(
										(Point3) ((List)dxfPoints.get(i)).get(lastIdx0),
										(Point3) ((List)dxfPoints.get(lastIdx-i)).get(lastIdx0),
										((PolylineData) segments.get(lastIdx0)).getPoint2().divide(-1d)
								)) != null) {
							bindings.add(new LtypeBinding(c, cont, color));
						}
					}
				}
			}

			if ((style.getFlags() & DxfMLINESTYLE.MLINESTYLE_FLAG_DISPLAY_JOINTS) != 0) {
				// Joints are drawn only at interior vertices, from 1 to lastIdx0 - 1, so a
				// two-segment multiline gets none.
				for (int i = 1; i < lastIdx0; i++) {
					Polyline c;
					(c = new Polyline(2)).addVertex((Point3) pts0.get(i));
					c.addVertex((Point3) ptsR.get(i));
					bindings.add(new LtypeBinding(c, cont, color));
				}
			}

			if ((style.getFlags() & DxfMLINESTYLE.MLINESTYLE_FLAG_FILL_ON) != 0) {
				// closed filled polyline
				Polyline closedPoly = new Polyline(2 * pts0.size() + 100);

				// The ring runs forward along the first element, then through capR, which ends at
				// ptsR's last point, then back along the reversed last element, and finally
				// through capL reversed, so it ends at pts0's first point.
				for (Iterator i = pts0.iterator(); i.hasNext();) {
					Point33 pt = (Point33) i.next();
					closedPoly.addVertex(pt);
				}
				if (capR != null) {
					for (Iterator i = capR.getVertices().iterator(); i.hasNext();) {
						Point33 pt = (Point33) i.next();
						closedPoly.addVertex(pt);
					}
				}
				// Reversing ptsR also reorders the last element's list inside dxfPoints. It must
				// stay after the caps and joints, which read ptsR by index in forward order.
				Collections.reverse(ptsR);
				for (Iterator i = ptsR.iterator(); i.hasNext();) {
					Point33 pt = (Point33) i.next();
					closedPoly.addVertex(pt);
				}
				if (capL != null) {
					List cpts = new ArrayList(capL.getVertices());
					Collections.reverse(cpts);
					for (Iterator i = cpts.iterator(); i.hasNext();) {
						Point33 pt = (Point33) i.next();
						closedPoly.addVertex(pt);
					}
				}
				
				closedPoly.close();
				short fillstatus = style.getFillColor();
				if (fillstatus == 0)
					fillstatus = getColorIndex();
				// The fill is inserted at index 0, so it comes before every outline in the
				// returned array; it is the only binding built with the extra true argument.
				bindings.add(0, new LtypeBinding(closedPoly, cont, fillstatus, true));
			}
		}

		return (LtypeBinding[]) bindings.toArray(new LtypeBinding[bindings.size()]);
  }

	/**
	 *	Creates a half circle from start to end, bulging away from the line
	 *	in the plane defined by the given normal.
	 *	@return the arc or <code>null</code> if start and end coincide
	 */
	private static Polyline createCornerArc(Point3 start, Point3 end, Vector3 cornerNormal) {
		Vector3 vec1 = end.vectorFrom(start);
		double half, delta;
		// When start and end are the same point, the method returns null and callers add no cap
		// binding.
		if ((half = 0.5*vec1.length()) > 0) {
			double rho = 0.5 * Math.PI;
			Vector3 vec2 = vec1.cross(vec1.cross(cornerNormal)).normalize();
			Point3 mid = GeometryFactory.centroid(new Point3[]{start, end});
			Polyline arc = new Polyline(37);
			// delta steps from -pi/2 by pi/36 while it is below pi/2, which in exact arithmetic
			// gives 36 points; with the end point added after the loop that makes 37, matching the
			// capacity.
			for (delta = -rho; delta < rho; delta += Math.PI / 36) {
				arc.addVertex(mid.translate(vec1.divide(Math.sin(delta) * 0.5)).translate(
							vec2.divide(Math.cos(delta)* half)));
			}
			arc.addVertex(end);
			return arc;
		}
		return null;
	}


	/**
	 *	Registers the active listener with all {@link #segments} on activation.
	 */
	@Override
	protected final void onActivate() {
		super.onActivate();
		// Listeners are registered after super.onActivate, and only if the entity then reports
		// itself active.
		if (isActive()) {
			PropertyChangeListener it = getActiveListener();
			for (Iterator i = segments.iterator(); i.hasNext();) {
				PolylineData segment = (PolylineData) i.next();
				segment.addPropertyChangeListener(it);
			}
		}
	}


	/**
	 *	Removes the active listener from all {@link #segments}.
	 */
	@Override
	protected final void onDeactivate() {
		// Listeners are removed before super.onDeactivate runs, the reverse of the order used in
		// onActivate.
		if (isActive()) {
			PropertyChangeListener it = getActiveListener();
			for (Iterator i = segments.iterator(); i.hasNext();) {
				PolylineData segment = (PolylineData) i.next();
				segment.removePropertyChangeListener(it);
			}
		}
		super.onDeactivate();
	}


	/**
	 *	Returns a copy of this MLINE.
	 */
	@Override
	protected final DxfObjectBase createCopy(DocumentResolver map) {
		// Copying goes through the copy constructor, so the segments are copied at once while the
		// style is linked through the resolver.
		return new DxfMLINE(this, map);
	}

}
