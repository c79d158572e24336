/*
 * Describes an IMAGE entity: all image data comes from DxfImageBase, and this class adds only its
 * name, version filter, visitor dispatch, copying and a false default-normal answer.
 */
package de.torrino.dxf.file;

/**
 * An IMAGE entity class
 */
public class DxfIMAGE
	extends DxfImageBase {

	@Override
	protected final boolean acceptsFilter(final AcadVersion v) {
		// Accepted only by versions whose isExtended() is true.
		return v.isExtended();
	}

	@Override
	public final String getEntityName() {
		return "IMAGE"; //$NON-NLS-1$
	}

	@Override
	public final EntityType getVersionFilter() {
		return EntityVisitor.IMAGE;
	}

	@Override
	public final void accept(final EntityVisitor visitor, final Object userObj) {
		visitor.visit(this, userObj);
	}

	public DxfIMAGE(final DxfFile pDxfFile) {
		super(pDxfFile);
	}

	protected DxfIMAGE(final DxfIMAGE image, final DocumentResolver cache) {
		super(image, cache);
	}

	@Override
	public final boolean isDefaultNormal() {
		return false;
	}

	@Override
	protected final DxfObjectBase createCopy(final DocumentResolver cache) {
		return new DxfIMAGE(this, cache);
	}

}
