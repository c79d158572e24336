/*
 * Keeps the resolved handle itself as the entity's plot style, not an object looked up from it.
 */
package de.torrino.dxf.file;

final class PlotStyleLinker implements HandleReceiver {
    private DxfEntity   entity;

    PlotStyleLinker(DxfEntity anEntity) {
        entity = anEntity;
    }

    @Override
    public final void consume(DxfHandle aHandle) {
        entity.plotStyle = aHandle;
    }
}
