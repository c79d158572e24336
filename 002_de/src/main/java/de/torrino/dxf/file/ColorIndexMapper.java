package de.torrino.dxf.file;

/**
 * Callback to map a color index to another resolved color index.
 */
public interface ColorIndexMapper extends IndexResolver {
	/**
	 * Maps a color index
	 */
	public int map(int index);

	/** The same job under {@link IndexResolver}'s name. */
	default int resolve(int index) {
		return map(index);
	}
}
