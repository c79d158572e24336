package de.torrino.dxf.file;

import de.torrino.i18n.LocalizedRuntimeException;

/**
 * Unchecked error concerning DXF files
 */
public final class DxfFileError extends LocalizedRuntimeException {
	/**
	 * Unchecked counterpart of DxfFileException. The format and arguments go unchanged to
	 * LocalizedRuntimeException.
	 */
	public DxfFileError(String format) {
		super(format);
	}

	public DxfFileError(String format, Object... p) {
		super(format, p);
	}

	public DxfFileError(Throwable t, String format, Object... p) {
		super(t, format, p);
	}
}
