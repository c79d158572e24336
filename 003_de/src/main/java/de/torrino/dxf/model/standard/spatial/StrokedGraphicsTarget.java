package de.torrino.dxf.model.standard.spatial;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.HashMap;
import java.util.Map;

import unnamed.HintApplier;
import unnamed.Transform2;

/**
 * Subclass of a {@link AbstractSpatialRenderer} that draws to a specific graphics context.
 * It provides a helper for setting strokes by line width.
 */
public abstract class StrokedGraphicsTarget extends AbstractSpatialRenderer {

    /**
     * Applies rendering hints to the graphics context before drawing
     * and reverts them afterwards.
     */
    private final HintApplier stateHandler;

    /**
     * The graphical context to propagate all draw calls to.
     */
    protected final Graphics2D graphics;

    /**
     * Map that maps a line width to a stroke.
     */
    private final Map strokeCache = new HashMap();


    /**
     * Constructor.
     *
     * @param theTransform the transform
     * @param gfx          the graphics context
     * @param cb           the rendering hint handler
     */
    protected StrokedGraphicsTarget(Transform2 theTransform, Graphics2D gfx, HintApplier cb) {
        // The same graphics context receives every draw call and all hint changes for the life of
        // this renderer.
        super(theTransform);
        this.graphics = gfx;
        this.stateHandler = cb;
    }


    /**
     * Called before rendering to the <code>Graphics2D</code> output context starts.
     */
    @Override
    public final void beginDrawing() {
        // Must be paired with endDrawing on the same context so the hints are reverted.
        this.stateHandler.apply(this.graphics);
    }


    /**
     * Called after rendering to the <code>Graphics2D</code> output context has stopped.
     */
    @Override
    public final void endDrawing() {
        this.stateHandler.revert(this.graphics);
    }


    /**
     * Clones the current renderer state.
     */
    @Override
    public Object clone() {
        return super.clone();
    }


    /**
     * Sets a stroke of the given line width on the graphics context.
     * Negative widths are ignored. Strokes are cached.
     *
     * @param width the new line width
     */
    protected final void setStrokeWidth(double width) {

        // Negative widths keep the current stroke. NaN also fails this test and is ignored.
        if (width >= 0) {
            // Keys are autoboxed Double widths, so a stroke is created once per distinct width
            // value.
            Stroke line = (Stroke) strokeCache.get(width);
            if (line == null) {
                // The width is narrowed to float, so two double widths that only differ beyond
                // float precision get separate cache entries for the same stroke.
                line = new BasicStroke((float) width);
                strokeCache.put(width, line);
            }
            graphics.setStroke(line);
        }
    }
}
