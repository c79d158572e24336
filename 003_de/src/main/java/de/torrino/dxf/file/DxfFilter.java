package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;

/**
 * The class {@code DxfFilter} is the base class for the
 * filter-like entities.
 */
public abstract class DxfFilter extends EntityBase {

	protected DxfFilter(final DxfFile document) {
		super(document);
	}

	protected DxfFilter(final DxfFilter that, final DocumentResolver documentResolver) {
		super(that, documentResolver);
	}

	/** {@inheritDoc} */
	@Override
	public final String getSubclassName() {
		return "AcDbFilter";
	}

	/** {@inheritDoc} */
	@Override
	public void writeTo(final CountingGroupWriter gw) {
		// Order matters: base data first, then the filter name, then the writer advance, and
		// extended data last.
		writeDxf(gw);
		writeStringIfPresent(gw, getFilterName());
		gw.advance(1);
		writeExtendedData(gw);
	}

	public abstract String getFilterName();
}
