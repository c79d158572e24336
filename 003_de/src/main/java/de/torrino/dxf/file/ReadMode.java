package de.torrino.dxf.file;

/**
 * Enumeration of read modes.
 *
 */
public enum ReadMode {
	/**
	 * The shared viewer settings use ReadForViewing, the writer settings ReadForWriting.
	 */
	ReadForViewing,
	ReadForWriting,
	ReadForLiveEditing
}
