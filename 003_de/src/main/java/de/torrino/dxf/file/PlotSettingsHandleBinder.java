package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Sets the shade plot handle of plot settings once the referenced object is resolved.
 */
final class PlotSettingsHandleBinder implements EntityConsumer {
    private PlotSettings settings;

    PlotSettingsHandleBinder(final PlotSettings settings) {
        this.settings = settings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void consume(final DxfHandle handle) {
        // Overwrites any handle already present. It is called once the referenced object has been
        // resolved.
        settings.shadePlotHandle = handle;
    }
}
