/*
 * Base for Graphics2D-backed drawers that set rendering hints from a chosen quality when
 * constructed and let callers turn antialiasing on or off for a stretch of drawing. The
 * constructor records the resulting antialias hint and derives a high-quality variant.
 * beginHighQualityRendering and endHighQualityRendering swap between these two on the shared
 * Graphics2D, so calls should be paired, begin first.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public abstract class AbstractBasicGraphicsDrawer2D implements Drawer2D {

    protected static class RenderQuality {
        private final String name;

        RenderQuality(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "RenderQuality: " + name;
        }
    }

    /**
     * The constructor compares these by reference. RENDER_FAST and RENDER_NICE change the
     * rendering and antialias hints, while RENDER_STANDARD or any other instance leaves the
     * context's existing ones in place.
     */
    public static RenderQuality RENDER_FAST = new RenderQuality("RENDER_FAST");
    public static RenderQuality RENDER_STANDARD = new RenderQuality("RENDER_STANDARD");
    public static RenderQuality RENDER_NICE = new RenderQuality("RENDER_NICE");

    protected final Graphics2D g;

    // The usual antialias hint, on original component
    private final Object antialiasHint;

    // The antialias hint from above, or the overriding hint, if different
    private final Object highQualityAntialiasHint;

    /**
     * True when the high-quality hint differs from the recorded one. For example, a recorded OFF
     * with internAntiAliasing true gives ON, and a recorded DEFAULT with it false gives OFF. When
     * false, begin and end leave the context untouched.
     */
    private final boolean antialiasChanged;

    protected AbstractBasicGraphicsDrawer2D(Graphics2D gr, RenderQuality quality, boolean internAntiAliasing) {
        g = gr;

        // These are set before the quality branch, so they apply for every quality.
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);

        if (quality == RENDER_FAST) {
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
        else if (quality == RENDER_NICE) {
            g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        }


        // Memorize normal render hints
        antialiasHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

        // Choose the antialias hint used for high quality rendering
        highQualityAntialiasHint = antialiasHint.equals(RenderingHints.VALUE_ANTIALIAS_ON) ?
                antialiasHint :
                (internAntiAliasing ?
                        RenderingHints.VALUE_ANTIALIAS_ON :
                        RenderingHints.VALUE_ANTIALIAS_OFF);

        // If differences are found, memorize that
        antialiasChanged = !highQualityAntialiasHint.equals(antialiasHint);
    }

    public void beginHighQualityRendering() {
        if (antialiasChanged) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, highQualityAntialiasHint);
        }
    }

    public void endHighQualityRendering() {
        if (antialiasChanged) {
            // Restores the hint recorded in the constructor, not any antialias hint set between
            // begin and end.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
        }
    }

    public Graphics2D getG() {
        return g;
    }

}
