/*
 * Models a block reference that can be laid out as a grid of columns by rows and can own attribute
 * entities, which end with a SEQEND. The visit methods read the grid size, the spacings and the
 * attributes flag. While the attributes group exists, accepts collects the ATTRIB entities and the
 * SEQEND that follow. applyTransform draws the block once per grid cell by composing the scale,
 * cell offset, rotation, insertion point and elevation transforms, and writes the attributes along
 * with it. Copying, activation, deactivation and writing all carry the attributes group and the
 * SEQEND together with the insert.
 */
package de.torrino.dxf.file;

import java.util.Collection;
import java.util.LinkedList;

import unnamed.AffineTransform3D;
import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.GeometryFactory;
import unnamed.Transform2;
import unnamed.Vector32;

/**
 * A placed block.
 */
public class DxfINSERT extends DxfBlockReference implements ObjectHolder
{
	/**
	 * Grid size from codes 70 and 71. Both default to 1, the value that writeTo leaves out.
	 */
	private int columns = 1;
	private int rows = 1;
	/**
	 * Cell spacing from codes 45 (rows) and 44 (columns), applied as Y and X offsets before
	 * rotation.
	 */
	private double rowDist, colDist;

	/**
	 * Exists only when code 66 was nonzero or the original had one. Its presence turns on
	 * attribute collection, attribute writing and getBounds2.
	 */
	private DxfObjectGroup attributes;
	private DxfSEQEND seqend;

	public DxfINSERT(DxfFile document)
	{
		super(document);
	}

	public DxfINSERT(DxfBLOCK referenced)
	{
		super(referenced);
	}

	protected DxfINSERT(DxfINSERT original, DocumentResolver resolver)
	{
		super(original, resolver);
		columns = original.columns;
		rows = original.rows;
		rowDist = original.rowDist;
		colDist = original.colDist;

		// The copied group gets its own AttribDetacher listener, and each copied ATTRIB is
		// attached to this insert instead of the original.
		if(original.attributes != null)
		{
			attributes = new DxfObjectGroup(original.attributes, resolver);
			attachGroup(attributes);

			// Attach the copied attributes to this insert.
			for(final DxfATTRIB attrib : (Collection<DxfATTRIB>)attributes.getObjects())
			{
				attrib.attachTo(this);
			}
		}
		if(original.seqend != null)
		{
			seqend = (DxfSEQEND)original.seqend.copy(resolver);
		}
	}

	@Override
	protected final boolean isAccepted(AcadVersion version)
	{
		return false;
	}


	@Override
	public final boolean visitDouble(short code, double value, DxfParseContext context)
	{
		switch(code)
		{
			case 44:
				colDist = value;
				return true;

			case 45:
				rowDist = value;
				return true;

			default:
				return super.visitDouble(code, value, context);
		}
	}

	@Override
	public final boolean visitShort(short code, short value, DxfParseContext context)
	{
		switch(code)
		{
			case 66:
				// A zero flag leaves an existing group in place, and a repeated nonzero flag does
				// not replace it.
				if(value != 0)
				{
					if(attributes == null)
					{
						attributes = new DxfObjectGroup(getDocument());
						attachGroup(attributes);
					}
				}
				return true;

			case 70:
				// The short is widened to int unchanged, so zero or negative counts are stored as
				// they are.
				this.columns = value;
				return true;

			case 71:
				rows = value;
				return true;

			default:
				return super.visitShort(code, value, context);
		}
	}


	@Override
	public final void accept(EntityVisitor4 visitor, Object param)
	{
		visitor.visit(this, param);
	}

	public final int getRows()
	{
		return rows;
	}

	public final int getColumns()
	{
		return columns;
	}

	public final double getRowDist()
	{
		return rowDist;
	}

	public final double getColDist()
	{
		return colDist;
	}

	public final boolean hasDefaultExtrusion()
	{
		return attributes != null;
	}

	private void attachGroup(DxfObjectGroup group)
	{
		group.addListener(new AttribDetacher(this));
	}

	@Override
	public final boolean accepts(DxfEntity entity)
	{
		// Without an attributes group, nothing is accepted. With one, an ATTRIB is added and true
		// is returned. Any other entity is taken as the SEQEND and false is returned, and an
		// entity that is not a SEQEND raises ModelBackReferenceLostException.
		if(attributes != null)
		{
			if(entity instanceof DxfATTRIB)
			{
				attributes.add(entity);
				return true;
			}
			else
			{
				try
				{
					seqend = (DxfSEQEND)entity;
				}
				catch(ClassCastException e)
				{
					throw new ModelBackReferenceLostException(e,
						"err!EntityNotAllowedHere", entity.getTypeName2());
				}
			}
		}
		return false;
	}

	@Override
	public final ObjectHolder getBounds2()
	{
		return attributes != null ? this : null;
	}

	public final ObjectContainer getAttributes()
	{
		return attributes;
	}

	@Override
	public final String getSubclassName()
	{
		return "AcDbBlockReference";
	}

	@Override
	public final void writeTo(CountingGroupWriter out)
	{
		writeEntity(out, true);
		// Code 66 is written only when attributes exist, because false is the value it is compared
		// against.
		out.writeBooleanIfChanged(66, attributes != null, false);

		final DxfBLOCK block;
		// The block name is written only when the referenced block resolves.
		if((block = getBlock()) != null)
		{
			out.writeString(2, block.getClashName());
		}
		out.writePoint3(10, getInsertPoint());
		out.writeDoubleIfChanged(41, getScaleX(), 1.0);
		out.writeDoubleIfChanged(42, getScaleY(), 1.0);
		out.writeDoubleIfChanged(43, getScaleZ(), 1.0);
		out.writeDoubleIfChanged(50, getRotation(AngleUnit.Degrees), 0.0);
		out.writeIntIfChanged(70, columns, 1);
		out.writeIntIfChanged(71, rows, 1);
		out.writeDoubleIfChanged(44, colDist, 0.0);
		out.writeDoubleIfChanged(45, rowDist, 0.0);
		out.advance(11);
		writeExtrusion(out);
		writeExtendedData(out);

		// The attribute entities, then the SEQEND, follow the insert's own groups.
		if(attributes != null)
		{
			attributes.writeTo(out);
			seqend.writeTo(out);
		}
	}

	@Override
	public final void applyTransform(CurveSink world, Transform2 init)
	{
		final DxfBLOCK b;

		if((b = getBlock()) != null)
		{
			final AffineTransform3D scale = AffineTransform3D.scaling(getScaleX(), getScaleY(), getScaleZ());
			final Transform2 rotate = AffineTransform3D.rotationZ(getRotationRadians());
			final Transform2 elev = getTransform();
			final Transform2 t = GeometryFactory.translation3Of(getInsertPoint());

			// Each grid cell is offset by (j * colDist, i * rowDist) after scaling and before
			// rotation, e.g. rowDist 10, colDist 4 puts cell i=1, j=2 at (8, 10, 0).
			if(rows > 1 || columns > 1)
			{
				final ObjectContainer att = attributes;
				// hasDefaultExtrusion tests attributes != null, so this is true only when an
				// attributes group exists.
				final boolean hasAtt = hasDefaultExtrusion() && att != null;

				// Cells are visited from the last row and column back to cell 0,0.
				for(int i = rows - 1; i >= 0; --i)
				{
					for(int j = columns - 1; j >= 0; --j)
					{
						// Scale, offset by the cell position, rotate, move to the insertion point.
						final Vector32 dist;

						b.applyTransform(world, init.concatenate(elev.concatenate(t.concatenate(rotate.concatenate(GeometryFactory.translation3Of(dist = new Vector32(j * colDist, i * rowDist, 0.0)).concatenate(scale))))));

						if(hasAtt)
						{
							assert att != null;
							// Attributes are not scaled here. Only the cell offset, passed through
							// the rotation and elev's vector transform, is added to init.
							att.writeWith(world, init.concatenate(GeometryFactory.translation3Of(elev.transformVector(rotate.transformVector(dist)))));
						}
					}
				}
			}
			else
			{
				b.applyTransform(world, init.concatenate(elev.concatenate(t.concatenate(rotate.concatenate(scale)))));

				if(hasDefaultExtrusion())
				{
					ObjectContainer att;
					if((att = attributes) != null)
					{
						// In a single placement, attributes get init unchanged, without the
						// insert's scale, rotation or translation.
						att.writeWith(world, init);
					}
				}
			}
		}
	}

	@Override
	public final void addProperties(Collection props)
	{
		super.addProperties(props);
		props.add(DescribedValue.of("infINSERTcols", Integer.valueOf(columns), new int[]{70}));
		props.add(DescribedValue.of("infINSERTrows", Integer.valueOf(rows), new int[]{71}));

		// Spacing properties are listed only for a dimension that has more than one cell.
		if(columns > 1)
		{
			props.add(DescribedValue.of("infINSERTcolDist", Double.valueOf(colDist), new int[]{44}));
		}
		if(rows > 1)
		{
			props.add(DescribedValue.of("infINSERTrowDist", Double.valueOf(rowDist), new int[]{45}));
		}
	}

	@Override
	public final Collection getChildren()
	{
		Collection children;

		// Attribute objects are added to whatever collection the superclass returns, or to a new
		// list when it returns null.
		if((children = super.getChildren()) == null)
			children = new LinkedList();
		if(attributes != null)
			children.addAll(attributes.getObjects());
		return children;
	}

	@Override
	public final int getSegmentCount()
	{
		// Example: 3 columns by 2 rows give 6.
		return columns * rows;
	}

	@Override
	public final EntityType getEntityType()
	{
		return EntityVisitor4.INSERT;
	}

	@Override
	public final String getTypeName()
	{
		return "INSERT";
	}

	@Override
	protected final void onActivate()
	{
		// The group is attached and the SEQEND activated after super; deactivation does the same
		// steps in reverse order.
		super.onActivate();
		if(attributes != null)
		{
			attributes.attach();
		}
		if(seqend != null)
		{
			seqend.activate();
		}
	}

	@Override
	protected final void onDeactivate()
	{
		if(attributes != null)
		{
			attributes.detach();
		}
		if(seqend != null)
		{
			seqend.deactivate2();
		}
		super.onDeactivate();
	}

	@Override
	protected final DxfObjectBase createCopy(DocumentResolver resolver)
	{
		return new DxfINSERT(this, resolver);
	}
}
