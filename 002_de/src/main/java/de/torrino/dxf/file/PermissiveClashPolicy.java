package de.torrino.dxf.file;

/**
 * Tolerant name clash policy that reports no clash for every candidate.
 *
 */
final class PermissiveClashPolicy extends ClashPolicyBase {

    @Override
    protected final ClashResult2 checkCandidate(final ClashCandidate candidate) {
        // The candidate's own clash kind is ignored, even ForbiddenClash.
        return ClashResult2.NoClash;
    }
}
