package de.torrino.dxf.file;

/**
 * Exception for DXF file errors.
 *
 */
public final class DxfFileException2 extends DxfFileException {
	/** Constructor. */
	public DxfFileException2() {
		// Both constructors use the same message key and differ only in the cause.
		super("err!DxfFile"); //$NON-NLS-1$
	}

	/** Constructor.
	 * @param cause cause
	 */
	public DxfFileException2(final Throwable cause) {
		super(cause, "err!DxfFile"); //$NON-NLS-1$
	}
}
