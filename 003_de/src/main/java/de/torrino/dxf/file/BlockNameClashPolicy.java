package de.torrino.dxf.file;

/**
 * A policy how to handle name clashes when adding BLOCK entities.
 *
 */
public interface BlockNameClashPolicy {
	/** Block name clash policy, no check is made. Simply add everything. */
	public BlockNameClashPolicy noClashPolicy = new NoClashPolicy();
	/** Block name clash policy which throws on forbidden clashes. */
	public BlockNameClashPolicy checkingPolicy = new CheckingClashPolicy();

	/**
	 * Returns the clash resolution policy for the given clash candidate.
	 *
	 * @param candidate clash candidate to get decision for
	 * @return clash resolution policy
	 */
	public NameClashResult resolve(DxfBLOCK candidate);
}
