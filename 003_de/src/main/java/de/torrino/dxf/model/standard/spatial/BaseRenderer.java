package de.torrino.dxf.model.standard.spatial;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import unnamed.HintApplier;
import unnamed.Transform2;

/**
 * Holds the Graphics2D state for subclasses. beginDraw applies the hints and endDraw reverts them,
 * so the two calls must be paired around drawing.
 */
public abstract class BaseRenderer implements TextRenderer {
    protected final Graphics2D graphics;
    private final HintApplier state;
    private final Map strokeCache = new HashMap();
    private final boolean clipEnabled;

    /**
     * Constructs a renderer, using the given device context.
     *
     * @param g     the device to which to draw
     * @param state an applier that ensures a correct {@link Graphics2D} state
     */
    protected BaseRenderer(Graphics2D g, HintApplier state, boolean clipEnabled) {
        this.graphics = g;
        this.state = state;
        this.clipEnabled = clipEnabled;
    }

    /**
     * Must be called before the actual drawing is done.
     */
    @Override
    public final void beginDraw() {
        this.state.apply(this.graphics);
    }

    /**
     * Must be called after the last drawing step.
     */
    @Override
    public final void endDraw() {
        this.state.revert(this.graphics);
    }

    @Override
    public final void drawEntity(ShapeInstance shape, Transform2 transform) {
        // The instance is combined with the given transform into a new instance, leaving the
        // original unchanged.
        shape.transformed(transform).draw(this.graphics, this.clipEnabled);
    }

    protected final void setLineWidth(double lineWidth) {
        // Negative widths are clamped to 0, which a BasicStroke draws as the thinnest possible
        // line.
        if (lineWidth < 0d) {
            lineWidth = 0d;
        }
        // One stroke is cached per distinct width and the cache is never cleared.
        Stroke s = (Stroke) this.strokeCache.get(lineWidth);
        if (s == null) {
            s = new BasicStroke((float) lineWidth);
            this.strokeCache.put(lineWidth, s);
        }
        this.graphics.setStroke(s);
    }

}
