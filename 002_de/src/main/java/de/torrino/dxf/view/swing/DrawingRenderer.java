package de.torrino.dxf.view.swing;

import java.util.List;

import unnamed.Bounds;
import unnamed.GraphicsContext;
import unnamed.LayerModel;

/**
 * Drawing-side hooks for text search: rendering matches, giving a match's extents, and selecting
 * it.
 */
public interface DrawingRenderer
{
    public void render(GraphicsContext renderer, List matches, int affected);
    public LayerModel getLayer();
    public Bounds getGeometry(ResultPair r);

    public void selectEntity(ResultPair r);
}
