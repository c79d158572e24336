package unnamed;

/**
 * Enum for classes which describe how exactly an image shall be rendered.
 */
public final class RenderQuality {

    /**
     * Constructor with debug String.
     *
     * @param desc the debugging description
     */
    RenderQuality(String desc) {
        // QualityPainter compares instances by identity, so only its constants select behaviour.
        // desc serves toString alone.
        this.desc = desc;
    }

    /**
     * Returns the debugging description.
     *
     * @return the debugging description
     */
    @Override
    public final String toString() {
        return "RenderQuality: " + desc;
    }

    private final String desc;
}
