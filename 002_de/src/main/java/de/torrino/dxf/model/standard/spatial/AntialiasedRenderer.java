/*
 * Paints through a Graphics2D and, between beginGroup and endGroup, may switch antialiasing to a
 * chosen value, then restores the value read at construction. Subclasses set line widths with
 * applyStroke, which keeps one BasicStroke per width. Patterns are transformed first and then
 * painted onto the same graphics.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import unnamed.Transform2;

/**
 * Painter drawing to a Graphics2D object, optionally switching on antialiasing.
 */
public abstract class AntialiasedRenderer implements Painter {
    protected final Graphics2D graphics;
    private final Object originalHint;
    private final Object antialiasHint;
    private final boolean changesHint;
    private final Map strokeCache = new HashMap();

    protected AntialiasedRenderer(Graphics2D g, boolean useAA) {
        graphics = g;
        this.originalHint = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // Antialiasing that is already on stays on even when useAA is false; otherwise useAA picks
        // on or off. For example, an off hint with useAA true gives on, and an off hint with useAA
        // false gives off.
        this.antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON.equals(
                originalHint) ? originalHint : (useAA ?
                RenderingHints.VALUE_ANTIALIAS_ON :
                RenderingHints.VALUE_ANTIALIAS_OFF);
        // When the chosen value equals the hint already set, beginGroup and endGroup do nothing.
        this.changesHint = !this.antialiasHint.equals(originalHint);
    }

    @Override
    public final void beginGroup() {
        if (changesHint) {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasHint);
        }
    }

    @Override
    public final void endGroup() {
        if (changesHint) {
            // Puts back the hint read in the constructor, which undoes the antialiasing value set
            // by beginGroup.
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, originalHint);
        }
    }

    @Override
    public final void drawPattern(Drawable pattern, Transform2 tr) {
        final Drawable ds = pattern.transformedBy(tr);
        ds.paintTo(graphics);
    }

    /**
     * Sets a (cached) stroke of the given width; negative widths are ignored.
     */
    protected final void applyStroke(double w) {
        // A NaN width also fails this test and is ignored, while zero is accepted.
        if (w >= 0) {
            // Widths are boxed to Double keys, so each distinct width gets a single stroke that
            // later calls reuse.
            Stroke stroke = (Stroke) strokeCache.get(w);
            if (stroke == null) {
                stroke = new BasicStroke((float) w);
                strokeCache.put(w, stroke);
            }
            graphics.setStroke(stroke);
        }
    }
}
