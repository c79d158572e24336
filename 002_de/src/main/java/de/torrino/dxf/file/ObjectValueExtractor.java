package de.torrino.dxf.file;

import unnamed.Function;

/**
 * DxfHandle converter that extracts the {@link DxfHandle#getOwner owner of the handle}
 *
 */
final class ObjectValueExtractor implements Function {
	@Override
	public final Object apply(Object value) {
		// The value must be a DxfHandle, or a ClassCastException is thrown.
		return ((DxfHandle) value).getOwner();
	}
}
