/*
 * DxfEntity.visitString registers this for a nonzero group 390 handle; the resolved handle itself
 * becomes the plot style.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class PlotStyleCallback implements EntityConsumer {
    private DxfEntity entity;

    PlotStyleCallback(DxfEntity entity) {
        this.entity = entity;
    }

    @Override
    public final void consume(DxfHandle handle) {
        entity.plotStyle = handle;
    }
}
