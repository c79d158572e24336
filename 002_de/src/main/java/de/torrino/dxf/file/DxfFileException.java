/*
 * Checked exception for DXF problems whose constructors pass a message key, optional arguments and
 * an optional cause to LocalizedException; the forms without a key use "err!DxfFile".
 */
package de.torrino.dxf.file;

import de.torrino.i18n.LocalizedException;

/**
 * Exception concerning DXF files
 */
public class DxfFileException extends LocalizedException {
	public DxfFileException(String format) {
		super(format);
	}

	public DxfFileException(String format, Object... p) {
		super(format, p);
	}

	public DxfFileException(Throwable t, String format) {
		super(t, format);
	}

	public DxfFileException(Throwable t, String format, Object... p) {
		super(t, format, p);
	}

	public DxfFileException() {
		this("err!DxfFile");
	}

	public DxfFileException(Throwable t) {
		this(t, "err!DxfFile");
	}
}
