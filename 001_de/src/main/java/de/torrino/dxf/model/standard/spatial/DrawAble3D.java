package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Transformation3D;

import java.awt.geom.Rectangle2D;

/**
 * This interface defines the basic features of a 3D object.
 */
public interface DrawAble3D {

    /**
     * Draws this object.
     *
     * @param drawer	the drawer
     */
    public void draw(ViewTraits viewTraits, Drawer3D drawer, Transformation3D trafo, DxfLAYER layerDefaults, short colorIndexDefault);

    /**
     * Draws this object.
     *
     * @param drawer	the drawer
     */
    public void draw(ViewTraits viewTraits, Drawer3D drawer, Transformation3D trafo, DxfLAYER layerDefaults, short colorIndexDefault, int xDirection, int yDirection);

    /**
     * Calculates the bounds.
     *
     * @param bounds the Bounds object in which the result is stored
     * @param trafo an initial model transformation
     * @return the type of the found bounds
     */
    public int calcBounds(LayerVisibilityInitiate layerVisibilityInitiator, Bounds bounds, Transformation3D trafo, DxfLAYER layerDefaults, boolean forcedExtents);

    /** Creates a PickResult node for this node and all its childs.
     * @param viewport	compare hotspot coords to that rect
     * @param viewTraits actual view traits
     * @param trafo	drawable coords -> Model3D coords
     * @param layerDefaults	default settings of the corresponding layer
     */
    public PickResultNode3D	pickAt ( Rectangle2D viewport, ViewTraits viewTraits, Transformation3D trafo, DxfLAYER layerDefaults );

}
