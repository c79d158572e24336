/*
 * Configures a Graphics2D once in the constructor and then toggles only its antialiasing hint
 * around clipped drawing: beginClip switches to the chosen setting and endClip restores the one
 * found after construction, so calls must come in begin and end pairs.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Base class for renderers that apply Graphics2D rendering hints.
 */
public abstract class HintedRenderer implements FlatPainter {

    private static RenderContext FAST = new RenderContext("RENDER_FAST");
    public final static RenderContext STANDARD = new RenderContext("RENDER_STANDARD");
    private static RenderContext NICE = new RenderContext("RENDER_NICE");

    protected final Graphics2D graphics;

    private final Object savedAntialias;
    private final Object targetAntialias;
    private final boolean antialiasChanged;

    protected HintedRenderer(Graphics2D graphics, RenderContext hints, boolean enableAntialiasing) {
        this.graphics = graphics;
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        // Contexts are compared by identity; STANDARD or any other context leaves the rendering
        // and antialias hints as the Graphics2D already had them.
        if (hints == FAST) {
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        } else if(hints == NICE) {
            graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }

        savedAntialias = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // An antialiasing hint that is already on is kept; otherwise enableAntialiasing decides.
        // Example: FAST with enableAntialiasing true reads OFF, targets ON, and so marks a change.
        targetAntialias = RenderingHints.VALUE_ANTIALIAS_ON.equals(savedAntialias) ?
                savedAntialias
                : (enableAntialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
        // When false, beginClip and endClip leave the graphics untouched.
        antialiasChanged = !targetAntialias.equals(savedAntialias);
    }

    @Override
    public final void beginClip() {
        if (antialiasChanged) {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, targetAntialias);
        }
    }

    @Override
    public final void endClip() {
        if (antialiasChanged) {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntialias);
        }
    }
}
