package de.torrino.dxf.file;

/**
 * Strict name clash policy which throws a {@link DxfFileError} on forbidden clashes.
 *
 */
final class StrictClashPolicy extends ClashPolicyBase {

    @Override
    protected final ClashResult2 checkCandidate(final ClashCandidate candidate) {
        switch (candidate.getClashKind()) {
            case NoClash:
                return ClashResult2.NoClash;
            case AllowedClash:
                return ClashResult2.AllowedClash;
            case ForbiddenClash:
                // The cast requires forbidden candidates to be DxfObjectBase; otherwise a
                // ClassCastException is thrown instead of the DxfFileError.
                final DxfObjectBase dxo = (DxfObjectBase)candidate;
                throw new DxfFileError("err!NameClash", dxo.getTypeName(), candidate.getName2());
        }
        // All three ClashKind values are handled above, so this is not reached with the current
        // constants.
        return ClashResult2.NoClash;
    }
}
