/*
 * Extends ReferenceObject with an entity's shadow mode, state flags, a boolean flag, a priority,
 * two doubles and an EntityColor. The visit methods are parser callbacks. Each one stores the
 * value for a group code it knows and returns true, or returns false for any other code, while the
 * reference codes stay with the inherited visitString. The copy constructor copies the fields and
 * lets the superclass send the references through the copy context. writeTo emits the same codes
 * after the inherited reference groups.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

public final class GraphicEntity extends ReferenceObject {
	/**
	 * Shared by every new entity, which works because EntityColor is immutable: the with-methods
	 * replace the instance and never change it.
	 */
	private static EntityColor DEFAULT_COLOR = new EntityColor((short) 0, 0, 0);
	private short       shadowMode;
	private short       stateFlags;
	private boolean     hasFlag;
	private short       priority;
	private double      minValue;
	private double      maxValue;
	private EntityColor color;

	public GraphicEntity() {
		color = DEFAULT_COLOR;
	}

	public GraphicEntity(final GraphicEntity graphicEntity, final DocumentResolver copyContext) {
		// The superclass registers the three reference copies with the copy context before the
		// plain fields are copied.
		super(graphicEntity, copyContext);
		color = DEFAULT_COLOR;
		shadowMode = graphicEntity.shadowMode;
		stateFlags = graphicEntity.stateFlags;
		hasFlag = graphicEntity.hasFlag;
		priority = graphicEntity.priority;
		minValue = graphicEntity.minValue;
		maxValue = graphicEntity.maxValue;
		color = graphicEntity.color;
	}

	@Override
	public final boolean visitDouble(final short code, final double value,
									 final DxfParseContext dxfParseContext) {
		switch (code) {
			default:
				return false;
			case 141:
				this.minValue = value;
				return true;
			case 142:
				maxValue = value;
				return true;
		}
	}

	@Override
	public final boolean visitShort(final short code, final short value,
									final DxfParseContext dxfParseContext) {
		switch (code) {
			default:
				return false;
			case 170:
				shadowMode = value;
				return true;
			case 292:
				// Any nonzero value counts as true.
				hasFlag = (value != 0);
				return true;
			case 61:
				stateFlags = value;
				return true;
			case 282:
				priority = value;
				return true;
			case 63:
				// Codes 63, 421 and 431 each replace one part of the colour and keep the other two
				// parts, so these groups can arrive in any order.
				color = color.withColorIndex(value);
				return true;
		}
	}

	@Override
	public final boolean visitInt(final short code, final int value, final DxfParseContext dxfParseContext) {
		switch (code) {
			default:
				return false;
			case 421:
				color = color.withTrueColor(value);
				return true;
			case 431:
				color = color.withBookColor(value);
				return true;
		}
	}

	@Override
	public final boolean visitBytes(final short code, final byte[] array,
									final DxfParseContext dxfParseContext) {
		// No byte groups belong to this entity, so every byte group is reported as unhandled.
		return false;
	}

	@Override
	public final boolean visitObject(final DxfParseContext dxfParseContext) {
		return true;
	}

	@Override
	public final void writeTo(final CountingGroupWriter writer) {
		// The references come first, then the nine groups below. The count of 9 given to
		// advance must match them.
		super.writeTo(writer);
		// The shadow mode, colour index, true colour and book colour are passed with 0 as the
		// value to compare against, while the other five groups are written without that
		// comparison.
		writer.writeShortIfChanged(170, this.shadowMode, 0);
		writer.writeShort(61, this.stateFlags);
		writer.writeBoolean(292, this.hasFlag);
		writer.writeShort(282, this.priority);
		writer.writeDouble(141, this.minValue);
		writer.writeDouble(142, this.maxValue);
		writer.writeShortIfChanged(63, this.color.getColorIndex(), 0);
		writer.writeIntIfChanged(421, this.color.getTrueColor(), 0);
		writer.writeIntIfChanged(431, this.color.getBookColor(), 0);
		writer.advance(9);
	}

	@Override
	public final void addProperties(final Collection collection) {
	}
}
