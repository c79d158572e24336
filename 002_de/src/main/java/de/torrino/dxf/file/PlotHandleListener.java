package de.torrino.dxf.file;

/**
 * A {@link unnamed.EntityConsumer} which sets
 * the {@link PlotSettings#shadePlotHandle} once the handle is resolved.
 */
final class PlotHandleListener implements unnamed.EntityConsumer {
    /**
     * The settings whose shadePlotHandle this listener fills in.
     */
    private PlotSettings plotSettings;

    PlotHandleListener(PlotSettings plotSettings) {
        this.plotSettings = plotSettings;
    }

    @Override
    public final void consume(DxfHandle handle) {
        plotSettings.shadePlotHandle = handle;
    }
}
