/*
 * Sets up a Graphics2D for drawing and saves the antialiasing state so it can be switched around
 * clipped drawing. The constructor always turns fractional metrics on and alpha interpolation to
 * speed. It then applies rendering and antialiasing hints for the fast or nice quality, and leaves
 * them as they are for any other quality. Next it reads the resulting antialiasing hint as the
 * original and chooses the active one. beginClip and endClip swap between the two only when they
 * differ, so calls must come in pairs to restore the graphics.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Base class for painters drawing to a Graphics2D.
 */
public abstract class AbstractRenderer implements Painter {

    /**
     * The fast and nice qualities are matched by identity in the constructor, so only these exact
     * instances select their hints.
     */
    private static RenderContext fastQuality = new RenderContext("RENDER_FAST");// RenderingHints.VALUE_RENDER_SPEED
    /**
     * Matches neither identity test in the constructor, so the rendering and antialiasing hints
     * stay as the graphics has them.
     */
    public static final RenderContext standardQuality = new RenderContext("RENDER_STANDARD");
    private static RenderContext niceQuality = new RenderContext("RENDER_NICE");// RenderingHints.VALUE_RENDER_QUALITY

    protected final Graphics2D graphics;
    private final Object originalHint, activeHint;
    private final boolean hintChanged;

    protected AbstractRenderer(final Graphics2D graphics, final RenderContext quality, final boolean antialiasing) {
        this.graphics = graphics;
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);

        // Example: fast quality forces antialiasing off, so with antialiasing requested the
        // original hint is OFF and the active hint is ON.
        if(quality == fastQuality) {
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else if(quality == niceQuality) {
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // An enabled antialiasing hint is kept, otherwise the requested setting is used.
        this.originalHint = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        this.activeHint = RenderingHints.VALUE_ANTIALIAS_ON.equals(originalHint)
                ? originalHint
                : (antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        // With nice quality both hints are ON, so this is false and beginClip and endClip change
        // nothing.
        this.hintChanged = !activeHint.equals(originalHint);

    }

    /**
     * Applies the active hint; endClip must follow to put the original back.
     */
    @Override
    public final void beginClip() {
        if(hintChanged)
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, activeHint);
    }

    /**
     * Restores the hint read at construction, not whatever the graphics held just before
     * beginClip.
     */
    @Override
    public final void endClip() {
        if(hintChanged)
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalHint);
    }
}
