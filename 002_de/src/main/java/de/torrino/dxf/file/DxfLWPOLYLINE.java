package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.DxfParseContext;
import unnamed.Point33;

/**
 * An LWPOLYLINE entity.
 */
public class DxfLWPOLYLINE extends DxfEntity
{
	/**
	 * The flags - @see #getFlags
	 */
	private int flags;
	/**
	 * The constant width (if any). <code>NaN</code> means that the
	 * polyline has no constant width. In all other cases each
	 * polyline vertex has this value set as start and end width
	 */
	private double constantWidth=Double.NaN;
	/**
	 * The polyline vertices or null if no vertices are defined
	 */
	private VertexPoint vertices[];

	/**
	 * The index of the actually read vertex index.
	 */
	private int vertexIndex=-1;

	/**
	 * <code>true</code> if the polyline has a width
	 */
	private boolean hasNonZeroWidth;


	/**
	 * Create a new LWPOLYLINE entity.
	 * @param document the document it belongs to. May be <code>null</code>.
	 */
	public DxfLWPOLYLINE(DxfFile document)
	{
		super(document);
	}


	/**
	 * Copy c'tor
	 * @param poly the polyline to copy
	 * @param context the copy context.
	 */
	protected DxfLWPOLYLINE(DxfLWPOLYLINE poly, DocumentResolver context)
	{
		super(poly, context);
		flags = poly.flags;
		constantWidth = poly.constantWidth; // NaN or value
		if (poly.vertices != null)
		{
			vertices = new VertexPoint[poly.vertices.length];
			// Each vertex becomes a new VertexPoint, so editing the copy's vertices leaves the
			// original untouched.
			for (int i=vertices.length-1; i>=0; i--)
				vertices[i] = new VertexPoint(poly.vertices[i]);
		}
		vertexIndex = poly.vertexIndex;
		hasNonZeroWidth = poly.hasNonZeroWidth;
	}


	@Override
	protected final boolean isAccepted(AcadVersion version)
	{
		return version.isPost1009()
			&& !version.isNewerThan(AcadVersion.R2013);
	}


	@Override
	public final boolean visitDouble(short groupID, double v, DxfParseContext report)
	{
		switch (groupID)
		{
			// Each group 10 opens a new vertex, and the following 20, 40, 41 and 42 groups apply
			// to it through vertexIndex. When group 90 announced too few vertices, or none, the
			// array grows by one per vertex. For example, with 3 announced, the fourth group 10
			// copies into an array of 4.
			case  10:
				// group 10 starts a new vertex
				vertexIndex++;
				// create new (or reuse old) vertex point array
				if (vertices == null)
					vertices = new VertexPoint[1];
				else if (vertexIndex == vertices.length)
				{
					VertexPoint vtmp[] = new VertexPoint[vertexIndex+1];
					System.arraycopy(vertices, 0, vtmp, 0, vertices.length);
					vertices = vtmp;
				}
				// A new vertex starts with the constant width known so far. accept() overwrites
				// all widths again at the end, so a group 43 that comes after the vertices still
				// applies.
				vertices[vertexIndex] = new VertexPoint(constantWidth);
				vertices[vertexIndex].setX(v);
				return true;
			case 20:
				vertices[vertexIndex].setY(v);
				return true;

			case 40:
				vertices[vertexIndex].setStartWidth(v);
				if (v > 0) hasNonZeroWidth = true;
				return true;
			case 41:
				vertices[vertexIndex].setEndWidth(v);
				if (v > 0) hasNonZeroWidth = true;
				return true;

			case 42:
				vertices[vertexIndex].setBulge(v);
				return true;

			case 43:
				constantWidth=v;
				if (v > 0) hasNonZeroWidth = true;
				return true;

			default: return super.visitDouble(groupID, v, report);
		}
	}


	@Override
	public final boolean visitShort(short groupID, short v, DxfParseContext report)
	{
		switch (groupID)
		{
			case 70: flags=v; return true;
			case 90:
				// allocate number of vertices
				if (vertices == null && v > 0)
					vertices = new VertexPoint[v];
				return true;

			default: return super.visitShort(groupID, v, report);
		}
	}


	/**
	 * Finish reading: trims the vertex array and applies the constant width.
	 * @param report the parse listener
	 * @return <code>true</code> if more info will be handled
	 */
	@Override
	public final boolean visitObject(DxfParseContext report)
	{
		// A version that is too old is only reported; the entity is still completed.
		if (!report.hasOption(AcadVersion.R13))
			report.getDocument().reportFutureEntity(this);

		if (vertices == null)
			report.getDocument().warnFormat("warnEmptyLwPolyline", Integer.valueOf(getHandle()));
		else if (vertexIndex+1 != vertices.length)
		{
			// trim the array to the vertices actually read
			VertexPoint tmp[] = new VertexPoint[vertexIndex+1];
			System.arraycopy(vertices, 0, tmp, 0, tmp.length);
			vertices = tmp;
		}

		// The return value is ignored; the call is made for its side effect on constantWidth. All
		// equal widths give that width, no widths at all give 0.0, and differing widths give NaN.
		// The block below then writes a non-NaN value back into every vertex.
		isDefaultNormal();
		// update width if required. This is the constant
		// width. If the constant width is not NaN
		// it overwrites all values of each vertex
		if (!Double.isNaN(constantWidth))
		{
			double v = constantWidth;
			DxfLWPOLYLINE poly = this;
			if (poly.vertices != null)
				for (int i=poly.vertices.length-1; i>=0; i--)
					poly.vertices[i].setWidths(v);
		}

		return super.visitObject(report);
	}


	@Override
	public final void accept(EntityVisitor visitor, Object userData)
	{
		visitor.visit(this, userData);
	}


	/**
	 * Flags of the LWPOLYLINE:
	 * <pre> 1 = Closed; 128 = continuous linetype pattern</pre>
	 */
	public final int getFlags()
	{
		return flags;
	}


	/**
	 * Returns the array of vertices.
	 * @return all polyline vertices, perhaps an empty array, but never <code>null</code>.
	 */
	public final VertexPoint[] getVertices()
	{
		return vertices != null ? vertices : new VertexPoint[0];
	}


	/**
	 * Adds a vertex at the end of the current list.
	 * @param x the x position of the vertex
	 * @param y the y position of the vertex
	 */
	public final void addVertex(double x, double y)
	{
		VertexPoint vp = new VertexPoint(x, y);
		if (vertices == null)
		{
			vertices = new VertexPoint[1];
			vertices[0] = new VertexPoint(vp);
		}
		else
		{
			VertexPoint a[] = new VertexPoint[vertices.length+1];
			System.arraycopy(vertices, 0, a, 0, vertices.length);
			a[vertices.length] = new VertexPoint(vp);
			vertices = a;
		}

		// The added vertex takes the constant width if one is set; otherwise it keeps the widths
		// VertexPoint(x, y) gives it.
		if (!Double.isNaN(constantWidth))
			vertices[vertices.length-1].setWidths(constantWidth);
	}


	/**
	 * Returns the subclass marker as defined in the DXF reference
	 * @return the subclass marker as defined in the DXF reference
	 */
	@Override
	public final String getSubclassName()
	{ return "AcDbPolyline"; }


	/**
	 * Determine whether all vertices share one start and end width and
	 * update the constant width accordingly.
	 * @return <code>true</code> if the polyline has a constant width
	 */
	private boolean isDefaultNormal()
	{
		VertexPoint vtx[] = getVertices();

		double cw;
		cw=Double.NaN;
		boolean isConst = true, isFirst=true;
		for (VertexPoint vp : vtx)
		{
			if (isFirst)
			{
				isFirst = false;
				cw = vp.startWidth;
			}
			else if (cw != vp.startWidth)
			{
				isConst = false;
				break;
			}
			if (vp.endWidth != vp.startWidth)
			{
				isConst = false;
				if (Double.isNaN(cw))
					cw = vp.endWidth;
				break;
			}
		}

		if (Double.isNaN(cw)) // no width info set (or no vertices)
		{
			constantWidth = 0.0;
			isConst = true;
		}
		else
			constantWidth = isConst ? cw : Double.NaN;
		return isConst;
	}


	@Override
	public final void writeTo(CountingGroupWriter writer)
	{
		// Nothing at all is written for documents without handles.
		if (getDocument().isHandlingFlag())
		{
			// This is recomputed here because addVertex or vertex edits may have changed widths
			// since parsing. When the width is constant, one group 43 is written and the vertices
			// omit their own widths.
			boolean isConst = isDefaultNormal(); // side effect updates constantWidth
			VertexPoint vtx[] = getVertices();
			writeEntity(writer, false);
			writer.writeInt(90, vtx.length);
			writer.writeShort(70, flags); // polyline flags
			if (isConst)
				writer.writeDouble(43, constantWidth);
			writer.writeDoubleIfChanged(38, getElevation(), 0.0);
			writer.writeDoubleIfChanged(39, getThickness(), 0.0);
			for (VertexPoint vtx1 : vtx)
				vtx1.writeTo(writer, !isConst);
			writer.advance(3 + vtx.length);
			writeExtrusion(writer);
			writeExtendedData(writer);
		}
	}


	@Override
	public final void applyTransform(CurveSink renderer, Transform2 matrix)
	{
		if (vertices != null)
		{
			Transform2 m = transform(matrix);
			double extr = getThickness();
			Point33 p = new Point33();
			// Each vertex yields one point at z=0 and, for a nonzero thickness, a second one at
			// z=thickness. p.z is reset so the next vertex starts at 0 again.
			for (int i=vertices.length-1; i>=0; i--)
			{
				p.x = vertices[i].getX();
				p.y = vertices[i].getY();
				renderer.addPoint(m.transformPoint(p));
				if (extr != 0.0)
				{
					p.z = extr;
					renderer.addPoint(m.transformPoint(p));
					p.z = 0.0;
				}
			}
		}
	}


	@Override
	public final void addProperties(Collection c)
	{
		super.addProperties(c);

		boolean isConst = isDefaultNormal();
		// type - value is a String (1. flag, 2. flag)
		StringBuilder type = new StringBuilder();
		type.append(de.torrino.i18n.I18n.getString((flags & 1) != 0
				? "valPOLY_CLOSED" // polyline is closed
				: "valPOLY_OPEN")); // polyline is open
		type.append(" / ");
		type.append(de.torrino.i18n.I18n.getString((flags & 128) != 0
				? "valPOLY_CONT_LTYPE" : // polyline is using continuous linetype pattern
				 "valPOLY_SEGMENT_LTYPE" ));
		c.add(DescribedValue.of("infLWPOLYtype", type.toString(), new int[] { 70 }));
		// hasNonZeroWidth is only set while parsing groups 40, 41 and 43. The constant width is
		// listed only when it is positive and shared; per-vertex widths are listed only when they
		// differ.
		if (hasNonZeroWidth && isConst)
			c.add(DescribedValue.of("infLWPOLYconstantWidth", constantWidth, new int[] { 43 }));
		if (vertices != null)
		{
			c.add(DescribedValue.of("infLWPOLYvertices", new Integer(vertices.length)));
			for (int i=0; i<vertices.length; i++)
				vertices[i].collectInfo(c, i + 1, hasNonZeroWidth && !isConst);
		}
		else
		{
			c.add(DescribedValue.of("infLWPOLYvertices", new Integer(0)));
		}
	}


	/**
	 * Returns the entity type of LWPOLYLINE entities.
	 * @return the entity type
	 */
	@Override
	public final EntityType getEntityType()
	{ return EntityVisitor.lwPolylineType; }


	@Override
	public final String getTypeName() { return "LWPOLYLINE"; }

	/** {@inheritDoc} */
	@Override
	protected final DxfObjectBase createCopy(DocumentResolver context)
	{
		return new DxfLWPOLYLINE(this, context);
	}
}
