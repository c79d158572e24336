package de.torrino.dxf.file;

/**
 * Kind of a name clash.
 */
public enum ClashKind {
	NoClash,
	AllowedClash,
	/**
	 * CheckingClashPolicy throws for this kind instead of returning a result.
	 */
	ForbiddenClash
}
