package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfFile;

/**
 * The plainest model of a DXF file: only the file and its layers, without converted geometry.
 */
public class MinimalisticModel extends AbstractBaseModel {
    /**
     * Creates the model of a file.
     * @param dxfFile the DXF file
     */
    public MinimalisticModel(DxfFile dxfFile) {
        super(dxfFile);
    }
}
