/*
 * Contract for a view that paints search matches through a Painter, gives a match's bounds,
 * selects its entity and returns its DrawingView.
 */
package de.torrino.dxf.view.swing;

import java.util.List;

import unnamed.Bounds;
import unnamed.DrawingView;
import unnamed.Painter;

public interface DrawingRenderer
{
    public void render(Painter renderer, List matches, int affected);
    public DrawingView getLayer();
    public Bounds getGeometry(SearchMatch r);

    public void selectEntity(SearchMatch r);
}
