package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

/**
 * A model that keeps the file it was built from and takes its layers from it.
 */
public abstract class AbstractBaseModel implements Model {
    private DxfFile dxfFile;

    protected AbstractBaseModel(DxfFile dxfFile) {
        this.dxfFile = dxfFile;
    }

    public DxfFile getDxfFile() {
        return dxfFile;
    }

    public DxfLAYER getDefaultLayer() {
        return dxfFile == null ? null : dxfFile.getDefaultLayer();
    }

    public DxfLAYER[] getLayers() {
        if (dxfFile == null) {
            return new DxfLAYER[0];
        }
        // The layer list maps each name to the list of its records, so the table's entries are taken.
        return (DxfLAYER[]) dxfFile.getTables().getLayerTable().getEntries().toArray(new DxfLAYER[0]);
    }
}
