/*
 * ATTRIB entity that leaves parsing and writing to its base class. It only adds visitor dispatch
 * and copying, and it rejects every filter flag.
 */
package de.torrino.dxf.file;

/**
 * DXF ATTRIB entity.
 *
 */
public class DxfATTRIB extends DxfAttributeBase {
	

	public DxfATTRIB(DxfFile file) {
		super(file);
	}
	
	protected DxfATTRIB(final DxfATTRIB other, final CopyContext ctx) {
		super(other, ctx);
	}
	
	@Override
	protected final boolean acceptsFilter(final DxfEntityFlag flag) {
		// Returns false for every flag.
		return false;
	}
	
	@Override
	public final void accept(final EntityVisitor v, final Object param) {
		v.accept(this, param);
	}

	@Override
	protected final DxfObjectBase createCopy(final CopyContext ctx) {
		return new DxfATTRIB(this, ctx);
	}
}
