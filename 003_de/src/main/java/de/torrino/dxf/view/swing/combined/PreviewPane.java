package de.torrino.dxf.view.swing.combined;

import java.awt.Component;

import unnamed.AbstractModelView;
import unnamed.DisplaySettings;
import unnamed.ModelCanvas;
import unnamed.ReduceMode;

/**
 * Description: PreviewPane is a model view which takes its caching and arc reduction
 * settings from the display settings of its model canvas, if available.
 */
public final class PreviewPane extends AbstractModelView
{
    private final DisplaySettings source;

    /**
     * Constructor.
     *
     * @param model The model canvas providing the display settings
     */
    public PreviewPane(final ModelCanvas model)
    {
        super(model);
        // Settings are taken once from the canvas and may be null; the overrides below then fall
        // back to the AbstractModelView defaults.
        this.source = model.getDisplaySettings();
    }


    /**
     * Creates the visualization component used to show the graphics
     *
     * @return the visualization component used to show the graphics
     */
    @Override
    protected final Component createComponent()
    {
        return new PreviewCanvas(this);
    }


    /**
     * Indicates whether caching is enabled.
     *
     * @return <i>true</i> if caching is enabled, <i>false</i> otherwise
     */
    @Override
    public final boolean isCacheEnabled()
    {
        // With no settings the superclass decides.
        return this.source != null
                ? this.source.isDrawHighQualityAntialiased()
                : super.isCacheEnabled();
    }


    /**
     * Indicates which arc reduction mode is used.
     *
     * @return arc reduction parameter
     */
    @Override
    public final ReduceMode getReduceMode()
    {
        return this.source != null
                ? this.source.getReducedDrawMode()
                : super.getReduceMode();
    }
}
