package de.torrino.dxf.file;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import unnamed.Affine3Impl;
import unnamed.AngleUnit;
import unnamed.ReadablePoint3D;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.ParseListener;
import unnamed.Transform;
import unnamed.Vector3;

/**
* Represents a DXF block insertion.
*/
public class DxfINSERT extends DxfBlockReference implements EntityFilter
{
	/** Number of columns/rows, Grp70/71 */
	private int columnCount, rowCount;
	
	/** Space between rows/columns, Grp45/44 */
	private double rowSpacing, columnSpacing;
	
	/** Attributes, if any */
	private EntityContainer attributes;

	private DxfSEQEND seqEnd; // only if attributes is != null

	/**
	* Create a new, uninitialized DxfINSERT instance.
	* @param d Document this instance shall be added to, if any.
	*/
	public DxfINSERT(DxfDocument d)
	{
		super(d);
		this.columnCount = this.rowCount = 1;
	}

	/**
	* Create a new DxfINSERT instance.
	* @param blk Block, if any.
	*/
	public DxfINSERT(DxfBLOCK blk)
	{
		super(blk);
		this.columnCount = this.rowCount = 1;
	}

	/**
	 * Creates a copy of <code>src</code>.
	 * @param src object to copy.
	 * @param context used for temporary data.
	 */
	protected DxfINSERT(DxfINSERT src, CopyContext context)
	{
		super(src, context);
		this.columnCount = src.columnCount;
		this.rowCount = src.rowCount;
		this.rowSpacing = src.rowSpacing;
		this.columnSpacing = src.columnSpacing;
		if (src.attributes != null)
		{
			this.attributes = new EntityContainer(src.attributes, context);
		}
		if (src.seqEnd != null)
		{
			this.seqEnd = (DxfSEQEND)src.seqEnd.copy(context);
		}
	}

	@Override
	protected final boolean isSupported(DxfEntityFlag flag)
	{
		return false;
	}

	@Override
	public final boolean acceptDouble(short grpCode, double value, ParseListener listener)
	{
		switch (grpCode)
		{
			case 45: // Row spacing
				this.rowSpacing = value;
				return true;
			case 44: // Column spacing
				this.columnSpacing = value;
				return true;
			default:
				return super.acceptDouble(grpCode, value, listener);
		}
	}

	@Override
	public final boolean acceptShort(short grpCode, short value, ParseListener listener)
	{
		switch (grpCode)
		{
			case 66: // Attributes follow
				boolean hasAttr = (value != 0);
				if (hasAttr)
				{
					this.attributes = new EntityContainer(getDocument());
				}
				return true;

			case 70: // Column count
				this.columnCount = value;
				return true;
			case 71: // Row count
				this.rowCount = value;
				return true;

			default:
				return super.acceptShort(grpCode, value, listener);
		}
	}

	/** Calls the visitor's {@link DxfVisitor#visit} method.
	* @param v Visitor.
	* @param param Visitor-dependent parameter.
	*/
	@Override
	public final void accept(DxfVisitor v, Object param)
	{
		v.visit(this, param);
	}

	/** Retrieves the row count.
	* @return The row count.
	*/
	public final int getRowCount()
	{
		return this.rowCount;
	}

	/** Retrieves the column count.
	* @return The column count.
	*/
	public final int getColumnCount()
	{
		return this.columnCount;
	}

	/** Retrieves the row spacing.
	* @return The row spacing.
	*/
	public final double getRowSpacing()
	{
		return this.rowSpacing;
	}

	/** Retrieves the column spacing.
	* @return The column spacing.
	*/
	public final double getColumnSpacing()
	{
		return this.columnSpacing;
	}

	/** Checks if this insertion has attributes.
	* @return true if it has.
	*/
	public final boolean hasAttributes()
	{
		return this.attributes != null;
	}

	@Override
	public final boolean accepts(DxfEntity e)
	{
		if (this.attributes != null)
		{
			if (e instanceof DxfATTRIB)
			{
				this.attributes.accepts(e);
				return true;
			}
			else
			{
				try
				{
					this.seqEnd = (DxfSEQEND)e;
				}
				catch (ClassCastException ex)
				{
					throw new DxfFileError(ex, "err!EntityNotAllowedHere", e.getEntityName());
				}
			}
		}
		return false;
	}

	@Override
	public final EntityFilter getSubEntityStyle()
	{
		return this.attributes != null ? this : null;
	}

	/** Returns the attribute container associated with this instance, if any.
	* @return Attribute container, or <code>null</code>.
	*/
	public final EntityContainer2 getAttributes()
	{
		return this.attributes;
	}

	@Override
	public final String getSubclassMarker()
	{
		return "AcDbBlockReference";
	}

	/**
	* Writes the object to a stream.
	* @param o Stream to write to.
	*/
	@Override
	public final void writeTo(CountingGroupWriter o)
	{
		writeEntity(o, true);
		o.write(66, this.attributes != null, false);
		DxfBLOCK b = getBlock();
		if (b != null)
		{
			o.write(2, b.getName2());
		}
		o.write(10, getInsertPos());
		o.write(41, getScaleX(), 1.0);
		o.write(42, getScaleY(), 1.0);
		o.write(43, getScaleZ(), 1.0);
		o.write(50, getRotationIn(AngleUnit.Degrees), 0.0);
		o.writeInt(70, this.columnCount, 1);
		o.writeInt(71, this.rowCount, 1);
		o.write(44, this.columnSpacing, 0.0);
		o.write(45, this.rowSpacing, 0.0);
		o.addGroupCount(11); // number of groups written above
		writeUpwardDir(o);
		writeExtendedData(o);

		// DxfHandle attributes values, if present.
		if (this.attributes != null)
		{
			this.attributes.process(o);
			this.seqEnd.writeTo(o);
		}
	}

	@Override
	public final void writeGeometry(CurveSink r, Transform coordTrafo)
	{
		DxfBLOCK blk = getBlock();
		if (blk != null)
		{
			final Affine3Impl objectTrafo = Affine3Impl.scaling(getScaleX(), getScaleY(), getScaleZ());
			final Transform rot = Affine3Impl.rotation(getRotationRadians());
			final Transform extrusion = getExtrusionOrIdentity();
			final Transform insertion = CopyContext.translation(getInsertPos());
			if (this.rowCount > 1 || this.columnCount > 1)
			{
				final DxfINSERT me = this;
				final EntityContainer2 theAttributes = this.attributes;
				final boolean renderAttributes = hasAttributes() && theAttributes != null;
				for (int r0 = this.rowCount - 1; r0 >= 0; r0--)
				{
					for (int c = this.columnCount - 1; c >= 0; c--)
					{
						final Vector3 offset = new Vector3(c*this.columnSpacing, r0*this.rowSpacing, 0.0);
						Transform t = coordTrafo.multiply(extrusion.multiply(insertion.multiply(rot.multiply(CopyContext.translation((ReadablePoint3D) offset).multiply(objectTrafo)))));
						blk.writeGeometry(r, t);
						if (renderAttributes)
						{
							theAttributes.writeGeometry(r, coordTrafo.multiply(CopyContext.translation((ReadablePoint3D) extrusion.copyVector(rot.copyVector(offset)))));
						}
					}
				}
			}
			else
			{
				Transform t = coordTrafo.multiply(extrusion.multiply(insertion.multiply(rot.multiply(objectTrafo))));
				blk.writeGeometry(r, t);
				if (hasAttributes())
				{
					final DxfINSERT me = this;
					final EntityContainer2 theAttributes = this.attributes;
					if (theAttributes != null)
					{
						theAttributes.writeGeometry(r, coordTrafo);
					}
				}
			}
		}
	}

	@Override
	public final void fillProperties(Collection infos)
	{
		super.fillProperties(infos);
		infos.add(DescribedValue.of("infINSERTcols", Integer.valueOf(this.columnCount), new int[]{70}));
		infos.add(DescribedValue.of("infINSERTrows", Integer.valueOf(this.rowCount), new int[]{71}));
		if (this.columnCount > 1)
		{
			infos.add(DescribedValue.of("infINSERTcolDist", Double.valueOf(this.columnSpacing), new int[]{44}));
		}
		if (this.rowCount > 1)
		{
			infos.add(DescribedValue.of("infINSERTrowDist", Double.valueOf(this.rowSpacing), new int[]{45}));
		}
	}

	@Override
	public final Collection getSubEntities()
	{
		Collection result = super.getSubEntities();
		if (result == null)
		{
			result = new LinkedList();
		}
		if (this.attributes != null)
		{
			final List l = this.attributes.getEntities();
			result.addAll(l);
		}
		return result;
	}

	@Override
	public final int getEntityCount()
	{
		return this.columnCount*this.rowCount;
	}

	@Override
	public final DxfObjectType getObjectType()
	{
		return DxfVisitor.OBJECT_TYPE_INSERT;
	}

	@Override
	public final String getEntityName()
	{
		return "INSERT";
	}

	@Override
	protected final void onActivate()
	{
		super.onActivate();
		if (this.attributes != null)
		{
			this.attributes.activate();
		}
		if (this.seqEnd != null)
		{
			this.seqEnd.activate();
		}
	}

	@Override
	protected final void onDeactivate()
	{
		if (this.attributes != null)
		{
			this.attributes.deactivate();
		}
		if (this.seqEnd != null)
		{
			this.seqEnd.deactivate2();
		}
		super.onDeactivate();
	}

	@Override
	protected final DxfObjectBase createCopy(CopyContext context)
	{
		return new DxfINSERT(this, context);
	}
}
