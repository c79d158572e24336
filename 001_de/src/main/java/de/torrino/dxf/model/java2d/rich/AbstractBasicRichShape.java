package de.torrino.dxf.model.java2d.rich;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import unnamed.ShapeChangeBroadcaster;

/**
 * The common code for all RichShapes.
 *
 */

public abstract class AbstractBasicRichShape implements RichShape {

    /** A flag that can be set to cause shapes to care for visibility of their layers */
    public static boolean CARE_FOR_LAYER_VISIBILITY = false;

    /** The color to draw this group with. May be null to draw with no color at all... */
    private Color color;
    /** The entity represented by this shape. */
    private DxfEntity entity;
    /** The layer of this shape */
    private DxfLAYER layer;
    /** The listener to be informed about changes in this shape */
    private ShapeChangeListener shapeChangeListener;

    public AbstractBasicRichShape() {
    }

    /**
     * Takes color, entity and layer from the original but not its change listener, so the copy
     * starts without listeners.
     */
    protected AbstractBasicRichShape(AbstractBasicRichShape original) {
        borrowSettings(original);
    }

    /**
     * Shares references to the original's color, entity and layer; final, so subclasses cannot
     * leave any of the three out.
     */
    public final void borrowSettings(RichShape original) {
        this.color = original.getColor();
        this.entity = original.getEntity();
        this.layer = original.getLayer();
    }

    /**
     * @return the color of this group
     */
    public Color getColor() {
        return color;
    }

    /**
     * @param color the new color of this group
     */
    final void setColor(Color color) {
        this.color = color;
    }

    /**
     * Draw the contents of this shape in the given color
     * @param graphics the graphics object to paint to (must be in drawing mode, not filling mode!)
     */
    protected abstract void draw(Graphics2D graphics);

    /**
     * Fill this shape with the given (fill) color
     * @param graphics the graphics object to paint to (must be in drawing mode, not filling mode!)
     */
    protected abstract void fill(Graphics2D graphics);

    public void drawStroked(Graphics2D graphics) {
        // The check applies only to leaves and only while the global flag is set; groups always go
        // on to draw.
        if (CARE_FOR_LAYER_VISIBILITY && isLeaf()) {

			DxfLAYER layer;
			// A shape without a layer is always drawn.
			if ((layer = getLayer()) != null) {
				if (!layer.getVisibility().isVisible()) return ;
			}
		}
		Color color;
        // A null color draws with whatever paint the graphics already has.
        if ((color = getColor()) != null) {
            // The paint is restored in finally, so a throwing draw still leaves the graphics as it
            // was.
            Paint save = graphics.getPaint();
            graphics.setColor(color);
            try {
                draw(graphics);
            }
            finally {
                // reset color
                graphics.setPaint(save);
            }
        } else {
            draw(graphics);
        }
    }

    public void drawFilled(Graphics2D graphics) {
        // Same visibility and color handling as drawStroked, applied to filling.
        if (CARE_FOR_LAYER_VISIBILITY && isLeaf()) {
			DxfLAYER layer;
			if ((layer = getLayer()) != null) {
				if (!layer.getVisibility().isVisible()) return ;
			}
		}
		Color color;
        if ((color = getColor()) != null) {
            Paint save = graphics.getPaint();
            graphics.setColor(color);
            try {
                fill(graphics);
            }
            finally {
                // reset color
                graphics.setPaint(save);
            }
        } else {
            fill(graphics);
        }
    }

    /**
     * @return the entity
     */
    public DxfEntity getEntity() {
        return entity;
    }

    /**
     * @param entity the entity to set
     */
    final void setEntity(DxfEntity entity) {
        this.entity = entity;
    }

    /**
     * @return the layer
     */
    public DxfLAYER getLayer() {
        return layer;
    }

    /**
     * @param layer the layer to set
     */
    public void setLayer(DxfLAYER layer) {
        this.layer = layer;
    }

    public ShapeChangeListener getShapeChangeListener() {
        return shapeChangeListener;
    }

    public void addShapeChangeListener(ShapeChangeListener scl) {
        // A single listener is held directly; from the second one on a broadcaster is used.
        if (shapeChangeListener == null) {
            shapeChangeListener = scl;
        } else if (shapeChangeListener instanceof ShapeChangeBroadcaster) {
            ((ShapeChangeBroadcaster)shapeChangeListener).addListener(scl);
        } else {
            ShapeChangeBroadcaster broadcaster = new ShapeChangeBroadcaster(shapeChangeListener);
            broadcaster.addListener(scl);
            shapeChangeListener = broadcaster;
        }
    }

    /**
     * No-op while no listener is registered.
     */
    public void shapeChanged() {
        if (shapeChangeListener != null) {
            shapeChangeListener.shapeChanged(this);
        }
    }

    /**
     * Called when the given child shape has changed.
     * Does exactly what <code>shapeChanged()</code> does.
     *
     * @param shape the shape that has changed
     * @see #shapeChanged()
     */
    public void shapeChanged(RichShape shape) {
        shapeChanged();
    }

    public boolean removeShapeChangeListener(ShapeChangeListener scl) {
        boolean removed = false;

        if (shapeChangeListener != null) {
            // A single listener is matched by equals, not by identity.
            if (shapeChangeListener.equals(scl)) {
                shapeChangeListener = null;
                removed = true;
            } else if (shapeChangeListener instanceof ShapeChangeBroadcaster){
                ShapeChangeBroadcaster broadcaster = (ShapeChangeBroadcaster)shapeChangeListener;

                removed = broadcaster.listeners.remove(scl);
                // collapse the broadcaster when it has at most one listener left
                switch (broadcaster.listeners.size()) {
                    case 0:
                        shapeChangeListener = null;
                        break;
                    case 1:
                        // The cast assumes the broadcaster's list holds only ShapeChangeListeners.
                        shapeChangeListener = (ShapeChangeListener) broadcaster.listeners.get(0);
                        break;
                    default:
                        shapeChangeListener = broadcaster;
                        break;
                }
            }
        }

        return removed;
    }

    public Rectangle2D getVisibleBounds() {
        // Unlike drawing, this ignores CARE_FOR_LAYER_VISIBILITY: an invisible leaf always yields
        // null, which callers must handle.
        if (isLeaf()) {
            DxfLAYER layer;
            if ((layer = getLayer()) != null) {
                if (!layer.getVisibility().isVisible()) {
                    return null;
                }
            }
        }
        return getBounds2D();
    }
}
