/*
 * Models a DXF POLYLINE entity that owns a group of VERTEX entities and a closing SEQEND. Header
 * values arrive through visitDouble and visitShort. The entities that follow go through accepts:
 * vertices join the group, a skipped SEQEND ends the sequence, and anything else raises an error.
 * The flags word decides the subclass name, the type text in the properties and whether
 * getDrawables elevates the vertices. onActivate attaches the vertex group and makes sure a SEQEND
 * exists, which writeTo needs, because it writes the header, then the vertices, then the SEQEND.
 * The listener callbacks keep each vertex's back-reference to its polyline current.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;


import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.DxfParseContext;
import unnamed.Point33;

public class DxfPOLYLINE
    extends DxfEntity
    implements EntityFilter, ObjectHolder, EntityListener
{
	public DxfPOLYLINE(DxfFile file)
	{
		super(file);
		vertices = new DxfObjectGroup(file);
		vertices.setOwner(this);
	}

	protected DxfPOLYLINE(final DxfPOLYLINE polyline,
	                      final DocumentResolver cc)
	{
		super(polyline, cc);
		ownsVertices = polyline.ownsVertices;
		position = new Point33(polyline.position);
		flags = polyline.flags;
		defaultStartWidth = polyline.defaultStartWidth;
		defaultEndWidth = polyline.defaultEndWidth;
		meshMCount = polyline.meshMCount;
		meshNCount = polyline.meshNCount;
		smoothMDensity = polyline.smoothMDensity;
		smoothNDensity = polyline.smoothNDensity;
		smoothType = polyline.smoothType;
		vertices = new DxfObjectGroup(polyline.vertices, cc);
		// A missing SEQEND stays null here; onActivate creates one later.
		seqEnd = (polyline.seqEnd != null) ? (DxfSEQEND) polyline.seqEnd.copy(cc) : null;
		vertices.setOwner(this);
		// Points every vertex in the copied group at this new polyline, so vertices of the copy
		// refer to the copy.
		for (final DxfVERTEX v : (Iterable<DxfVERTEX>) vertices)
		{
			v.setPolyline(this);
		}
	}

	@Override
	protected final boolean isAccepted(AcadVersion version)
	{
		return false;
	}

	@Override
	public final boolean visitDouble(final short key, final double value, final DxfParseContext spec)
	{
		switch (key)
		{
			case 10:
			case 20:
			case 30:
				// Group codes 10, 20 and 30 set x, y and z.
				writeDouble(position, key, value);
				return true;
			case 40:
				defaultStartWidth = value;
				return true;
			case 41:
				defaultEndWidth = value;
				return true;
		}
		return super.visitDouble(key, value, spec);
	}

	@Override
	public final boolean visitShort(final short key, final short value, final DxfParseContext spec)
	{
		switch (key)
		{
			case 66:
				// Any non-zero value counts as true. getBounds2 returns this polyline only while
				// the value is true.
				ownsVertices = (value != 0);
				return true;
			case 70:
				flags = value;
				return true;
			case 71:
				meshMCount = toUnsigned(value);
				return true;
			case 72:
				meshNCount = toUnsigned(value);
				return true;
			case 73:
				smoothMDensity = toUnsigned(value);
				return true;
			case 74:
				smoothNDensity = toUnsigned(value);
				return true;
			case 75:
				smoothType = value;
				return true;
		}
		return super.visitShort(key, value, spec);
	}

	/**
	 * Reads a 16-bit group value as unsigned: -1 becomes 65535, and 100 stays 100.
	 */
	private static int toUnsigned(final short value)
	{
		return (value < 0) ? (value + 0x10000) : value;
	}

	public final void addVertex(final DxfVERTEX vertex)
	{
		// Stores a copy of the given vertex rather than the vertex itself, routed through accepts.
		accepts(vertex.copy());
	}

	/**
	 * Returns true after taking a vertex and false once the SEQEND arrives, which ends the
	 * sequence. A SEQEND that is not skipped, or any other entity, raises DxfFileError with its
	 * type name and handle.
	 */
	@Override
	public final boolean accepts(DxfEntity entity)
	{
		if (entity instanceof DxfVERTEX)
		{
			vertices.accepts(entity);
			return true;
		}
		if (entity.isSkipped() && entity instanceof DxfSEQEND)
		{
			seqEnd = (DxfSEQEND) entity;
			return false;
		}
		throw new DxfFileError("err!VertexAfterPolyline", entity.getTypeName(), entity.getHandle());
	}

	@Override
	public final ObjectHolder getBounds2()
	{
		return ownsVertices ? this : null;
	}

	@Override
	public final void accept(final EntityVisitor4 visitor, final Object arg)
	{
		visitor.visit(this, arg);
	}

	public final short getFlags()
	{
		return flags;
	}

	public final double getDefaultStartWidth()
	{
		return defaultStartWidth;
	}

	public final double getDefaultEndWidth()
	{
		return defaultEndWidth;
	}

	public final int getMeshMCount()
	{
		return meshMCount;
	}

	public final int getMeshNCount()
	{
		return meshNCount;
	}

	public final int isDefaultNormal()
	{
		return smoothMDensity;
	}

	public final int getSmoothNDensity()
	{
		return smoothNDensity;
	}

	public final DxfObjectGroup getVertices()
	{
		return vertices;
	}

	public final Dimensional[] getDrawables()
	{
		final Collection<Dimensional> result = new LinkedList<Dimensional>();
		// Vertices are wrapped as elevated only when the base z is non-zero and either the flags
		// have no bit beyond 0x01 or they have 0x02 or 0x04 set. Flags 1 with z = 5 wraps; flags 8
		// with z = 5 does not.
		final boolean extrude = (((flags & ~0x01) == 0 ||
								  (flags & 0x06) != 0) &&
								 position.z != 0);
		for (final DxfVERTEX vertex : (Collection<DxfVERTEX>) vertices.getObjects())
		{
			// Vertices with flag 0x10 set are left out of the drawables.
			if ((vertex.getFlags() & 0x10) == 0)
			{
				if (extrude)
				{
					result.add(new ElevatedVertex(this, vertex));
				}
				else
				{
					result.add(vertex);
				}
			}
		}
		return result.toArray(new Dimensional[result.size()]);
	}

	@Override
	public final String getTypeName()
	{
		return "POLYLINE";
	}

	@Override
	public final String getSubclassName()
	{
		// Bits are tested in the order 0x40, 0x10, 0x08, so flags with both 0x40 and 0x08 give
		// AcDbPolyFaceMesh.
		if ((flags & 0x40) != 0)
			return "AcDbPolyFaceMesh";
		if ((flags & 0x10) != 0)
			return "AcDbPolygonMesh";
		if ((flags & 0x08) != 0)
			return "AcDb3dPolyline";
		return "AcDb2dPolyline";
	}

	@Override
	public final EntityType getEntityType()
	{
		return EntityVisitor4.POLYLINE;
	}

	@Override
	protected final DxfObjectBase createCopy(DocumentResolver cc)
	{
		return new DxfPOLYLINE(this, cc);
	}

	@Override
	protected final void onActivate()
	{
		super.onActivate();
		vertices.attach();
		// A polyline without a SEQEND gets a new one here, with this entity's layer and effective
		// colour. This is what gives writeTo a non-null seqEnd.
		if (seqEnd == null)
		{
			seqEnd = new DxfSEQEND(getDocument());
			seqEnd.setLayer(getLayer());
			seqEnd.setColor(getEffectiveColor());
		}
		seqEnd.activate();
	}

	@Override
	protected final void onDeactivate()
	{
		// Teardown runs in the reverse order of onActivate: vertices and SEQEND first, then the
		// base class.
		vertices.detach();
		if (seqEnd != null)
			seqEnd.deactivate2();
		super.onDeactivate();
	}

	@Override
	public final void writeTo(final CountingGroupWriter out)
	{
		// A polyline with no vertices writes nothing at all, not even its header.
		if (vertices.size() > 0)
		{
			writeEntity(out, true);
			// Group 66 is always written as true, whatever ownsVertices holds.
			out.writeBoolean(66, true);
			out.writePoint3(10, position);
			out.writeShortIfChanged(70, flags, 0);
			out.writeDoubleIfChanged(40, defaultStartWidth, 0.0);
			out.writeDoubleIfChanged(41, defaultEndWidth, 0.0);
			// The counts are cast back to short, the inverse of toUnsigned, so 65535 is written as
			// -1.
			out.writeShortIfChanged(71, (short) meshMCount, 0);
			out.writeShortIfChanged(72, (short) meshNCount, 0);
			out.writeShortIfChanged(73, (short) smoothMDensity, 0);
			out.writeShortIfChanged(74, (short) smoothNDensity, 0);
			out.writeShortIfChanged(75, smoothType, 0);
			out.advance(10);
			writeExtrusion(out);
			writeExtendedData(out);
			vertices.writeTo(out);
			seqEnd.writeTo(out);
		}
	}

	@Override
	public final void applyTransform(CurveSink renderer, Transform2 transform)
	{
		// When any of bits 0x10, 0x20 or 0x40 is set, the given transform first passes through
		// transform(). Otherwise the vertices get it unchanged.
		if ((flags & 0x70) != 0)
		{
			transform = transform(transform);
		}
		vertices.writeWith(renderer, transform);
	}

	@Override
	public final void addProperties(final Collection info)
	{
		super.addProperties(info);
		final StringBuilder sb = new StringBuilder();
		boolean isLine = false;
		if ((flags & 0x40) != 0)
		{
			sb.append(I18n.getString("valPOLYsub_POLYFACE_MESH"));
		}
		else
		if ((flags & 0x10) != 0)
		{
			sb.append(I18n.getString("valPOLYsub_FACE"));
		}
		else
		if ((flags & 0x08) != 0)
		{
			sb.append(I18n.getString("valPOLYsub_3DLINE"));
			isLine = true;
		}
		else
		{
			sb.append(I18n.getString("valPOLYsub_2DLINE"));
			isLine = true;
		}

		// Bit 1 takes a different text for lines than for meshes, chosen by isLine.
		if ((flags & 1) != 0)
		{
			sb.append(" / ").append(I18n.getString(isLine ? "valPOLY_CLOSED" : "valPOLY_CLOSED_U"));
		}

		if ((flags & 2) != 0)
		{
			sb.append(" / ").append(I18n.getString("valPOLY_CURVE_FIT"));
		}

		if (isLine)
		{
			// Only line kinds get the linetype text, chosen by bit 0x80.
			sb.append(" / ").append(I18n.getString((flags & 0x80) != 0 ? "valPOLY_CONT_LTYPE" : "valPOLY_SEGMENT_LTYPE"));
		}

		if ((flags & 0x20) != 0)
		{
			sb.append(" / ").append(I18n.getString("valPOLY_CLOSED_V"));
		}

		if ((flags & 0x04) != 0)
		{
			// Only smooth types 5, 6 and 8 add text; any other value with bit 0x04 set adds
			// nothing.
			switch (smoothType)
			{
				case 5:
					sb.append(" / ").append(I18n.getString("valPOLY_SMOOTH_B_SPLINE_2"));
					break;
				case 6:
					sb.append(" / ").append(I18n.getString("valPOLY_SMOOTH_B_SPLINE_3"));
					break;
				case 8:
					sb.append(" / ").append(I18n.getString("valPOLY_SMOOTH_BEZIER"));
					break;
			}
		}

		// The parts are joined with " / ". Flags 0x09 give the 3D-line text, the closed text and
		// the segment-linetype text.
		info.add(DescribedValue.of("infPOLYtype", sb.toString(), new int[]{70, 75}));

		info.add(DescribedValue.of("infPOLYbase", position, 10));

		// Counts of zero are left out of the listing.
		if (meshMCount != 0)
			info.add(DescribedValue.of(isLine ? "infPOLYnrCtrl" : "infPOLYnrCtrlU", Integer.valueOf(meshMCount), new int[]{71}));
		if (meshNCount != 0)
			info.add(DescribedValue.of("infPOLYnrCtrlV", Integer.valueOf(meshNCount), new int[]{72}));
		if (smoothMDensity != 0)
			info.add(DescribedValue.of(isLine ? "infPOLYnrApprox" : "infPOLYnrApproxM", Integer.valueOf(smoothMDensity), new int[]{73}));
		if (smoothNDensity != 0)
			info.add(DescribedValue.of("infPOLYnrApproxN", Integer.valueOf(smoothNDensity), new int[]{74}));
		// Vertices are numbered from 1 in group order.
		int ip = 1;
		for (final DxfVERTEX vertex : (Collection<DxfVERTEX>) vertices.getObjects())
		{
			info.add(new DescribedValue(I18n.format("infPOLYvertex", ip++), vertex, null, vertex));
		}
	}

	@Override
	public final Collection getChildren()
	{
		// Callers get a read-only view, so changes to the vertices have to go through the group.
		return Collections.unmodifiableCollection(vertices.getObjects());
	}

	@Override
	public final Object getKey() { return this; }

	/**
	 * The vertex group calls back here when a vertex is replaced: the old vertex's back-reference
	 * is cleared and the new one points here. Each callback casts to DxfVERTEX, so anything else
	 * in the group would fail the cast.
	 */
	@Override
	public final void onReplaced(final EntityContainer event, final DxfObjectBase oldVertex, final DxfObjectBase newVertex)
	{
		((DxfVERTEX) oldVertex).setPolyline(null);
		((DxfVERTEX) newVertex).setPolyline(this);
	}

	@Override
	public final void onRemoved(final EntityContainer event, final DxfObjectBase oldVertex)
	{
		((DxfVERTEX) oldVertex).setPolyline(null);
	}

	@Override
	public final void onAdded(final EntityContainer event, final DxfObjectBase oldVertex)
	{
		((DxfVERTEX) oldVertex).setPolyline(this);
	}

	private boolean ownsVertices = true;
	Point33 position = new Point33();
	private short flags;
	private double defaultStartWidth;
	private double defaultEndWidth;
	private int meshMCount;
	private int meshNCount;
	private int smoothMDensity;
	private int smoothNDensity;
	private short smoothType;

	private final DxfObjectGroup vertices;
	private DxfSEQEND seqEnd;

	/**
	 * The cosine of 152 degrees, about -0.883.
	 */
	public static final double SMOOTH_ANGLE_COS = Math.cos(Math.toRadians(180 - 28));
}
