package unnamed;

/**
 * The value runs from 1, fully inside, through 0 to -1, fully outside.
 */
public enum ClipResult {

    /** The bounds lie completely inside the clip shape. */
    Unclipped(1),

    /** The bounds partly intersect the clip shape. */
    Clipped(0),

    /** The bounds lie completely outside the clip shape. */
    ClippedAway(-1);

    private ClipResult(final int value) {
        this.value = value;
    }

    public static ClipResult[] copyValues() {
        // Returns a fresh array each call, so callers may modify it.
        return values().clone();
    }

    public final int value;
}
