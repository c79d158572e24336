package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Transformation2D;

import java.awt.geom.Rectangle2D;

/**
 * Ein Interface für Objekte, die in 2D gezeichnet werden können.
 */
public interface DrawAble2D {

    /**
     * Draws this object.
     * @param convertMode view traits used for this model
     * @param g where to draw this model
     * @param trafo a what transformation to do
     * @param  currentLayer in which dxflayer are we now?
     * @param currentColorIndex with which dxf colorindex are we now?
     */
    void draw(ViewTraits convertMode, Drawer2D g, Transformation2D trafo, DxfLAYER currentLayer, short currentColorIndex);

    /**
     * Draws this object.
     * @param convertMode view traits used for this model
     * @param g where to draw this model
     * @param trafo a what transformation to do
     * @param  currentLayer in which dxflayer are we now?
     * @param currentColorIndex with which dxf colorindex are we now?
     * @param firstInRange only draw elements in the range [firstInRange,lastInRange]
     * @param lastInRange only draw elements in the range [firstInRange,lastInRange]
     */
    void draw(ViewTraits convertMode, Drawer2D g, Transformation2D trafo, DxfLAYER currentLayer, short currentColorIndex,
              int firstInRange, int lastInRange);


    /**
     * Berechnet die Bounds des Elements unter Berücksichtigung der Layer.
     *
     * @param result_bounds Die Bounds, die erweitert werden sollen
     * @param trafo Transformation, die angewendet werden soll...
     * @param currentLayer in welchem Layer wird gezeichnet
     *
     * @return number of elements counted
     */
    int calcBounds(LayerVisibilityInitiate layerFlags, Bounds result_bounds, Transformation2D trafo, DxfLAYER currentLayer, boolean recursive);


    /**
     * Picks its own item and its subitems
     * @param pickRect       a rectangle with position and tolerance
     * @param viewTraits     the view traits used for drawing
     * @param modelViewTrafo a trafo mapping the model points local from this drawable into the view points in mm
     * @param currentLayer    the layer this drawable lies onto
     * @return a new @link{PickResultNode2D} containing itself or null.
     */
    PickResultNode2D pickAt(final Rectangle2D pickRect, final ViewTraits viewTraits,
                            final Transformation2D modelViewTrafo, final DxfLAYER currentLayer);

}
