package de.torrino.dxf.model.java2d.rich;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the abstract part of any implementation of RichShapeCollector
 *
 */

public abstract class AbstractBasicRichShapeCollector implements RichShapeCollector {
    /**
     * This is a frame for the transformations
     */
    private final static class Frame2 {
        /**
         * One stack level; color, layer and entity fall back to the parent's where the pushed
         * shape has null.
         */
        Color color;
        DxfLAYER layer;
        DxfEntity entity;
        AffineTransform transform;
        /**
         * Used only for the root frame; its entity stays null, so peekEntity returns null until a
         * pushed shape sets one.
         */
        public Frame2(Color color, DxfLAYER layer, AffineTransform transform) {
            this.color = color;
            this.layer = layer;
            this.transform = transform;
        }
        public Frame2(RichShape rs, AffineTransform newTransform, Frame2 parent) {
            color = rs.getColor();
            if (color == null)  color = parent.color;
            layer = rs.getLayer();
            if (layer == null) layer = parent.layer;
            entity = rs.getEntity();
            if (entity == null) entity = parent.entity;
            // Without a new transform the parent's instance is shared; otherwise a new one is
            // built, so the parent's is never modified.
            if (newTransform == null) this.transform = parent.transform;
            else {
                this.transform = new AffineTransform(parent.transform);
                // The parent transform applies first, then newTransform. E.g. parent translates by
                // (10,0), newTransform scales by 2: (1,0) goes to (11,0), then (22,0).
                this.transform.preConcatenate(newTransform);
            }
        }
    }
    /** The stack of transformations (of type Frame2) */
    private List frames = new ArrayList(32);

    /**
     * Create a new collector
     * @param rootLayer the layer description to create a dummy color/layer/transform frame for
     */
    protected AbstractBasicRichShapeCollector(DxfLAYER rootLayer) {
        // push an identity transform onto the stack
        frames.add(new Frame2(Color.white, rootLayer, new AffineTransform()));
    }
    
    public void pushFrame(RichShape rs, AffineTransform frameTransform) {
        frames.add(new Frame2(rs, frameTransform, currentFrame()));
    }

    public void popFrame() {
        // The root frame is never removed, so currentFrame always finds an element; an unbalanced
        // pop throws.
        if (frames.size() == 1) {
            throw new RuntimeException("Can't pop transformation, stack is empty!");
        }
        frames.remove(frames.size() - 1);
    }

    public AffineTransform peekTransform() {
        // Returns the frame's own instance, not a copy; changing it changes the stack, and
        // possibly parent frames sharing it.
        return currentFrame().transform;
    }

    /**
     * Fetch the current color from the stack
     * @return the current color
     */
    public Color peekColor() {
        return currentFrame().color;
    }

    /**
     * Fetch the current layer from the stack
     * @return the current layer
     */
    public DxfLAYER peekLayer() {
        return currentFrame().layer;
    }

    /**
     * Fetch the current entity from the stack
     * @return the current entity
     */
    public DxfEntity peekEntity() {
        return currentFrame().entity;
    }

    /**
     * @return the current frame
     */
    private Frame2 currentFrame() {
        return (Frame2) frames.get(frames.size()-1);
    }

    /**
     * Sets the color, layer and entity of the given RichShapeGroup, if
     * they are null (e.g. not assigned) using the current frame.
     * Can be used by implementations of <code>addShape(RichShapeGroup)</code>.
     *
     * @param richShape the shape to complete
     */
    protected void completeRichShapeProperties(AbstractBasicRichShape richShape) {
        // Only null properties are filled in; values set on the shape are kept.
        Frame2 ff = currentFrame();
        if (richShape.getColor() == null) richShape.setColor(ff.color);
        if (richShape.getLayer() == null) richShape.setLayer(ff.layer);
        if (richShape.getEntity() == null) richShape.setEntity(ff.entity);
    }
}
