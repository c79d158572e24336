/*
 * Maps a candidate's clash kind to a resolution: no clash and an allowed clash pass through
 * unchanged, and a forbidden clash throws.
 */
package de.torrino.dxf.file;

/**
 * Block name clash policy which throws on forbidden clashes.
 */
final class CheckingClashPolicy extends AbstractBlockHandler {
	/** {@inheritDoc} */
	@Override
	protected final NameClashResult resolveBlock(final ClashCandidate candidate) {
		switch (candidate.getClashKind()) {
			case NoClash: return NameClashResult.NoClash;

			case AllowedClash: return NameClashResult.AllowedClash;

			case ForbiddenClash: {
				throw new ModelBackReferenceLostException("err!NameClash", //$NON-NLS-1$
						((DxfObjectBase)candidate).getTypeName(), candidate.getClashName());
			}
		}
		// The compiler needs a return after a switch over an enum.
		return NameClashResult.NoClash;
	}
}
