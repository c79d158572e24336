/*
 * The DxfEntity copy constructor uses this to give the copy the shared plot style handle.
 */
package de.torrino.dxf.file;

final class PlotStyleShareListener implements ValueSetter {
    private DxfEntity entity;

    PlotStyleShareListener(DxfEntity entity) {
        this.entity = entity;
    }

    @Override
    public final void set(DxfHandle handle) {
        entity.plotStyle = handle;
    }
}
