package unnamed;

/**
 * Gives the mark that overrides the visibility and color of an entity, or UNMARKED.
 */
public interface MarkState {
    /** No mark: visibility and color are resolved as usual. */
    NamedItem UNMARKED = new NamedItem("unmarked", null);

    /** Marked as visible. */
    NamedItem MARKED_VISIBLE = new NamedItem("visible", null);

    /** Marks nothing. */
    MarkState DEFAULT_PROVIDER = new MarkState() {
        public NamedItem getState() {
            return UNMARKED;
        }
    };

    NamedItem getState();
}
