/*
 * Base for DXF objects that carry up to three handle references, held in package-private fields so
 * that the setter classes can fill them. Parsing reads codes 332, 333 and 348 through
 * DxfHandle.parseHandle. For each nonzero handle it registers a setter with the parse context, so
 * the field is set later, when the context supplies the handle. Copying asks the copy context to
 * send each non-null reference to a matching setter. writeTo writes the three fields back under
 * the same codes.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.DxfGroupVisitor;
import unnamed.DxfParseContext;
import unnamed.ObjectVisitor;

public class ReferenceObject implements DxfGroupVisitor, PropertyContributor, ObjectVisitor {
	public static final AcadVersion DEFAULT_TYPE = AcadVersion.R2007;

	/**
	 * These fields stay null until a setter fills them, either from the parse context or from the
	 * copy context.
	 */
	DxfHandle firstReference;
	DxfHandle secondReference;
	DxfHandle thirdReference;

	public ReferenceObject() {
	}

	public ReferenceObject(final ReferenceObject referenceObject, final DocumentResolver copyContext) {
		// A null reference is skipped, so the copy keeps null in that slot.
		if (referenceObject.firstReference != null) {
			copyContext.emitTo(referenceObject.firstReference, CreateMode.SharedCreate,
							   new FirstReferenceSetter(this));
		}
		if (referenceObject.secondReference != null) {
			copyContext.emitTo(referenceObject.secondReference, CreateMode.SharedCreate,
							   new SecondReferenceSetter(this));
		}
		if (referenceObject.thirdReference != null) {
			copyContext.emitTo(referenceObject.thirdReference, CreateMode.SharedCreate,
							   new ThirdReferenceSetter(this));
		}
	}

	@Override
	public boolean visitDouble(final short code, final double value, final DxfParseContext dxfParseContext) {
		return false;
	}

	@Override
	public boolean visitShort(final short code, final short value, final DxfParseContext dxfParseContext) {
		return false;
	}

	@Override
	public boolean visitInt(final short code, final int value, final DxfParseContext dxfParseContext) {
		return false;
	}

	/**
	 * Final, so no subclass handles long groups.
	 */
	@Override
	public final boolean visitLong(final short code, final long value, final DxfParseContext dxfParseContext) {
		return false;
	}

	/**
	 * Final, so subclasses cannot take over codes 332, 333 and 348.
	 */
	@Override
	public final boolean visitString(final short code, final String s, final DxfParseContext dxfParseContext) {
		switch (code) {
			default:
				return false;
			case 332: {
				final Long value;
				// A handle of 0 registers nothing, yet the code still counts as handled, which
				// leaves the field null.
				if ((value = DxfHandle.parseHandle(s)) != 0L) {
					dxfParseContext.addReference(value, new FirstResolvedReferenceSetter(this));
				}
				return true;
			}
			case 333: {
				final Long value2;
				if ((value2 = DxfHandle.parseHandle(s)) != 0L) {
					dxfParseContext.addReference(value2, new SecondResolvedReferenceSetter(this));
				}
				return true;
			}
			case 348: {
				final Long value3;
				if ((value3 = DxfHandle.parseHandle(s)) != 0L) {
					dxfParseContext.addReference(value3, new ThirdResolvedReferenceSetter(this));
				}
				return true;
			}
		}
	}

	@Override
	public boolean visitBytes(final short code, final byte[] array, final DxfParseContext dxfParseContext) {
		return false;
	}

	@Override
	public boolean visitObject(final DxfParseContext dxfParseContext) {
		// Returns true without reading anything from the context.
		return true;
	}

	@Override
	public void writeTo(final CountingGroupWriter writer) {
		// Written with the same codes the parser reads. The count of 3 given to advance matches
		// these three writes and must follow if one is added.
		writer.writeHandleIfChanged(332, this.firstReference, null);
		writer.writeHandleIfChanged(333, this.secondReference, null);
		writer.writeHandleIfChanged(348, this.thirdReference, null);
		writer.advance(3);
	}

	@Override
	public void addProperties(final Collection collection) {
	}
}
