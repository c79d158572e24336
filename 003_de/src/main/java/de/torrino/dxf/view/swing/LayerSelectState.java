/*
 * Tool action bound to one FillMode of a DrawingView: activating it sets that draw mode on the
 * view, and update makes its active state match the view's current mode.
 */
package de.torrino.dxf.view.swing;

import unnamed.DrawingView;
import unnamed.FillMode;

public final class LayerSelectState extends AbstractIdAction
{
    private final FillMode layer;

    public LayerSelectState(FillMode layer, DrawingView view, long id, String name)
    {
        super(view, id, name);
        this.layer = layer;
        // Brings the new action in line with the view's mode right after construction.
        update();
    }

    public final boolean isDragEnabled()
    {
        return false;
    }

    @Override
    public final boolean activate()
    {
        if (super.activate())
        {
            view.setDrawMode(layer);
            return true;
        }

        return false;
    }

    public final void update()
    {
        // Compares modes by identity, not equals.
        if (view.getDrawMode() == layer)
        {
            activate();
        }
        else
        {
            deactivate();
        }
    }
}
