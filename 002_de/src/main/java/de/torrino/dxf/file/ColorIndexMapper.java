package de.torrino.dxf.file;

/**
 * Callback to map a color index to another resolved color index.
 */
public interface ColorIndexMapper {
	/**
	 * Maps a color index
	 */
	public int map(int index);
}
