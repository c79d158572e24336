/*
 * Hands each block name clash to the subclass's resolveBlock, which receives the block as a clash
 * candidate and picks the result.
 */
package de.torrino.dxf.file;

public abstract class AbstractBlockHandler implements BlockNameClashPolicy {
	protected abstract NameClashResult resolveBlock(final ClashCandidate candidate);

	@Override
	public final NameClashResult resolve(final DxfBLOCK dxfBLOCK) {
		return this.resolveBlock(dxfBLOCK);
	}
}
