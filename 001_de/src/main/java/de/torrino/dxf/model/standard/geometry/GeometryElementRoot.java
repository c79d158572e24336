package de.torrino.dxf.model.standard.geometry;

import de.torrino.dxf.file.DxfFile;

/**
 * An extended {@link GeometryElementGroup} being the root of a geometry only model not containing table entries like
 * layer or block definitions, nor linetype definitions.
 */
public interface GeometryElementRoot extends GeometryElementGroup {
    /**
     * The converter sets this right after creating each root, before adding entities.
     */
    void setDxfFile(DxfFile dxfFile);
}
