/*
 * Supplies a ProjectionCanvas as the drawing component of an AbstractProjectionPanel. The view
 * style, and whether it is fixed, come from the controller's render settings. When those settings
 * are null, both queries fall back to the superclass.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.Component;

import de.torrino.dxf.view.standard.spatial.AbstractProjectionPanel;
import unnamed.RenderSettings;
import unnamed.ViewStyle;

public final class ProjectionPanel
        extends AbstractProjectionPanel
{
    private final RenderSettings projectionSettings;

    public ProjectionPanel(SpatialController
            controller)
    {
        super(controller);
        // The settings are read once here, and the panel keeps this object for its whole life.
        projectionSettings = controller.getRenderSettings();
    }

    @Override
    protected final Component createComponent()
    {
        return new ProjectionCanvas(this);
    }

    @Override
    public final boolean isViewStyleFixed()
    {
        if (projectionSettings != null) return projectionSettings.isViewStyleFixed();
        return super.isViewStyleFixed();
    }

    @Override
    public final ViewStyle getViewStyle()
    {
        if (projectionSettings != null) return projectionSettings.getViewStyle();
        return super.getViewStyle();
    }
}
