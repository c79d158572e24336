package de.torrino.dxf.file;

/**
 * Block name clash policy, no check is made. Simply add everything.
 */
final class NoClashPolicy extends AbstractBlockHandler {
	/** {@inheritDoc} */
	@Override
	protected final NameClashResult resolveBlock(final ClashCandidate candidate) {
		// always add
		return NameClashResult.NoClash;
	}
}
