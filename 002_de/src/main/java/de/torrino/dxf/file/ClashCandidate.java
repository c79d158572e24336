package de.torrino.dxf.file;

/**
 * An object that needs to be checked for name clashes.
 *
 */
public interface ClashCandidate {
    /**
     * Returns the potentially clashing name.
     * @return the name to check for name clashes
     */
    String getName2();

    /**
     * Returns the kind of clash of this candidate.
     * @return the clash kind
     */
    ClashKind getClashKind();

    /**
     * Checks whether this candidate clashes with the given name.
     * @param otherName the name to check against
     * @return the result of the check
     */
    boolean isClashing(String otherName);
}
