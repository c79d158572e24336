package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.dxf.model.standard.AbstractDrawAble;
import de.torrino.geom.BoundingBox;
import de.torrino.trafo.Transformation2D;

import java.awt.geom.Rectangle2D;

import unnamed.LineStyleCache;

/**
 * Gemeinsame Zwischenebene für 2D-Zeichenobjekte.
 */
public abstract class AbstractDrawAble2D extends AbstractDrawAble implements DrawAble2D {

    /**
     * Changes this element in place.
     */
    public abstract void transformBy(Transformation2D trafo);

    /**
     * Compiles this element to an element optimized for fastest drawing.
     * @param trafo the transformation used for drawing the element on screen
     * @param overrideStyle the style to override the defined linestyles
     * @param styleCache cache of compiled elements
     * @return an optimized element consuming less drawing time than the original one.
     * The element returned <i>does not</i> change!
     */
    public AbstractDrawAble2D compile(Transformation2D trafo, LineStyle overrideStyle, LineStyleCache styleCache) {
        // Default: no optimized form exists, so the element itself is used.
        return this;
    }

    /**
     * Compiles this element, dropping it if its bounds are invalid or smaller than the minimal size.
     */
    public AbstractDrawAble2D compile(Transformation2D trafo, LineStyle overrideStyle, LineStyleCache styleCache, double minimalSizeMm) {
        // Returns null if the plain compile dropped the element, or if its transformed bounds are
        // invalid or their diagonal is shorter than minimalSizeMm. Example: a diagonal of 0.3 with
        // a minimum of 0.5 is dropped.
        AbstractDrawAble2D curItem;

        if ( (curItem = compile(trafo, overrideStyle, styleCache)) != null) {
            BoundingBox bBox = curItem.getBoundingBox(trafo);
            // if there is no bounding box, this object is invisible!
            if (!bBox.isValid() || bBox.getDiagonal().length() < minimalSizeMm) {
                // too small print
                curItem = null;
            }
        }
        return curItem;
    }

    /**
     * Calculates the bounding box of the complete element.
     * @param trafo the transformation used for drawing the element on screen
     * @return the exact bounding box
     */
    public BoundingBox getBoundingBox(Transformation2D trafo) {
        // Starts empty, so an element that adds nothing leaves an invalid box; the compile above
        // treats that as invisible.
        BoundingBox bBox = new BoundingBox();
        // Counts every layer as visible, with no current layer and without recursion.
        this.calcBounds(ALL_LAYERS_ON, bBox, trafo, null, false);
        return bBox;
    }

    /**
     * Picks its own item and its subitems
     * @param pickRect       a rectangle with position and tolerance
     * @param modelViewTrafo a trafo mapping the modelpoints local from this drawable into the screen point in mm
     * @param currentLayer    the layer this drawable lies onto
     * @return a new @link{PickResultNode2D} containing itself or null.
     */
    public PickResultNode2D pickAt(Rectangle2D pickRect, ViewTraits viewTraits, Transformation2D modelViewTrafo, DxfLAYER currentLayer) {
        // Picking reuses the normal draw path, with a drawer that only records hits inside
        // pickRect instead of painting.
        PickDrawer2D   pickDrawer =
                new PickDrawer2D(pickRect);

        draw(viewTraits, pickDrawer, modelViewTrafo, currentLayer, (short) 7);

        if (pickDrawer.isPicked()) {
            // The node holds only this element, even when the hit came from a subitem.
            return new PickResultNode2D(this);
        } else {
            return null;
        }
    }
}
