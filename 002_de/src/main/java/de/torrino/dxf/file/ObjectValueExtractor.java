package de.torrino.dxf.file;

import unnamed.Converter;

/**
 * Handle converter that extracts the {@link Handle#getOwner owner of the handle}
 *
 */
final class ObjectValueExtractor implements Converter {
	@Override
	public final Object convert(Object value) {
		// The value must be a Handle, or a ClassCastException is thrown.
		return ((Handle) value).getOwner();
	}
}
