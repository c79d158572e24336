package de.torrino.dxf.file;

/**
 * Enumeration of possible resolutions of name clashes.
 */
public enum NameClashResult {
	/**
	 * The two shown clash policies return only NoClash or AllowedClash.
	 */
	NoClash,
	AllowedClash,
	Renamed,
	SubstituteOld,
	SubstituteStandard
}
