package de.torrino.dxf.model.standard.flat;

/**
 * The rendering quality of a renderer.
 * <p/>
 * The "standard" quality leaves the rendering quality hint as the renderer finds it.
 * <p/>
 * Instances of this class are only available at {@link AbstractRenderer#standardQuality}.
 */
public final class RenderContext {
    private final String name;

    /**
     * @param pName the name of the quality
     */
    RenderContext(final String pName) {
        // The name only appears in toString. Two instances with equal names are still different
        // qualities.
        name = pName;
    }

    @Override
    public final String toString() {
        return new StringBuilder("RenderQuality: ").append(name).toString();
    }
}
