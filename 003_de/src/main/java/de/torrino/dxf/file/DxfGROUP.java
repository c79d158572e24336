/*
 * Models a GROUP object: it reports a fixed type name and subclass marker, refuses every version
 * in isAccepted, and duplicates itself through its copy constructor.
 */
package de.torrino.dxf.file;

/**
 * Class {@code DxfGROUP} represents the <tt>GROUP</tt> DXF object.
 */
public class DxfGROUP extends DxfSimpleObject {

	public DxfGROUP(final DxfFile document) {
		super(document);
	}

	protected DxfGROUP(final DxfGROUP that, final DocumentResolver documentResolver) {
		super(that, documentResolver);
	}

	/** {@inheritDoc} */
	@Override
	protected final boolean isAccepted(final AcadVersion version) {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final String getTypeName() {
		// Returning a constant skips the base class's name lookup, which logs an error and derives
		// the name from the class name.
		return "GROUP";
	}

	/** {@inheritDoc} */
	@Override
	public final String getSubclassName() {
		return "AcDbGroup";
	}

	/** {@inheritDoc} */
	@Override
	protected final DxfObjectBase createCopy(final DocumentResolver documentResolver) {
		return new DxfGROUP(this, documentResolver);
	}
}
