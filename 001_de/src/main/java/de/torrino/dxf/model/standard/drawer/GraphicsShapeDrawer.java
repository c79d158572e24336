/*
 * Paints shapes onto a Graphics2D in the given color, either filling or stroking them. The render
 * mode is fixed at construction. RENDER_NICE switches antialiasing and quality rendering on once
 * and leaves them on. Any other mode does this only between beginHighQualityRendering and
 * endHighQualityRendering, which save and then restore the earlier hints, so those calls are meant
 * to be paired.
 */
package de.torrino.dxf.model.standard.drawer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * Draws shapes onto a Graphics2D.
 */
public class GraphicsShapeDrawer implements ShapeDrawer {
    /** Draws as fast as possible, without antialiasing. */
    public static final int RENDER_FAST = 0;
    /** Draws antialiased, with the quality rendering hints. */
    public static final int RENDER_NICE = 1;

    private final Graphics2D g;
    private final int renderMode;
    private Object savedAntialiasing;
    private Object savedRendering;

    /**
     * @param renderMode {@link #RENDER_FAST} or {@link #RENDER_NICE}
     */
    public GraphicsShapeDrawer(Graphics2D g, int renderMode) {
        this.g = g;
        this.renderMode = renderMode;
        // In nice mode the hints are set once here, so begin and end leave them alone.
        if (renderMode == RENDER_NICE) {
            setQualityHints();
        }
    }

    public void drawShape(Shape shape, Color color, boolean fill) {
        g.setColor(color);
        if (fill) {
            g.fill(shape);
        } else {
            g.draw(shape);
        }
    }

    /** Switches the quality hints on until {@link #endHighQualityRendering()}. */
    public void beginHighQualityRendering() {
        if (renderMode != RENDER_NICE) {
            // The current hints are saved before they are overwritten, so that end can restore
            // them.
            savedAntialiasing = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            savedRendering = g.getRenderingHint(RenderingHints.KEY_RENDERING);
            setQualityHints();
        }
    }

    public void endHighQualityRendering() {
        if (renderMode != RENDER_NICE) {
            // A hint that read back as null is not written back.
            if (savedAntialiasing != null) {
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedAntialiasing);
            }
            if (savedRendering != null) {
                g.setRenderingHint(RenderingHints.KEY_RENDERING, savedRendering);
            }
        }
    }

    private void setQualityHints() {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }
}
