package de.torrino.dxf.file;

/**
 * Interface for candidates for name clashes.
 */
public interface ClashCandidate {
	/**
	 * Returns the name of this entity for possible clash resolution.
	 * @return clash name
	 */
	public String getClashName();

	/**
	 * Returns the clash kind of this object.
	 * @return clash kind
	 */
	public ClashKind getClashKind();

	/**
	 * Checks whether the given name conflicts with this candidate.
	 *
	 * @param name name to check
	 * @return {@code true} if there is a conflict
	 */
	public boolean conflictsWith(final String name);
}
