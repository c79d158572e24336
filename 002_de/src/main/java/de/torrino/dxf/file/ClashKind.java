package de.torrino.dxf.file;

/**
 * The kind of a name clash.
 *
 */
public enum ClashKind {
    NoClash,
    AllowedClash,
    ForbiddenClash;

    /**
     * Create a copy of {@link #values()}.
     * @return a new array containing all elements returned by <code>values()</code>
     */
    public static ClashKind[] copyValues() {
        // Each call returns a separate array, so callers may change it freely.
        return values().clone();
    }
}
