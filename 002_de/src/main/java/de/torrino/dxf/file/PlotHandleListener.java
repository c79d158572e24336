package de.torrino.dxf.file;

/**
 * A {@link unnamed.HandleSetter} which sets
 * the {@link PlotSettings#shadePlotHandle} once the handle is resolved.
 */
final class PlotHandleListener implements unnamed.HandleSetter {
    /**
     * The settings whose shadePlotHandle this listener fills in.
     */
    private PlotSettings plotSettings;

    PlotHandleListener(PlotSettings plotSettings) {
        this.plotSettings = plotSettings;
    }

    @Override
    public final void accept(Handle handle) {
        plotSettings.shadePlotHandle = handle;
    }
}
