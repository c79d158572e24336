package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.BackgroundConverter;

/**
 * Converts a DXF file into a {@link SpatialModel} in the background.
 */
public class SpatialModelBackgroundConverter extends BackgroundConverter {
    private SpatialModel model;

    public SpatialModelBackgroundConverter(DxfFile file) {
        super(file);
    }

    protected void doWork() throws Exception {
        // model stays null until this has finished.
        model = new DefaultSpatialModel(getDxfFile());
    }

    public SpatialModel getModel() {
        return model;
    }
}
