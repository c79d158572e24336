package de.torrino.dxf.file;

/**
 * A holder of a referenced object
 *
 */
public interface LazyReference {
	/**
	 * DictionaryEntry uses this to choose group code 360 when true and 350 when false.
	 */
	public boolean isReference();

	public Object get();
}
