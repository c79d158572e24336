package de.torrino.dxf.file;

/**
 * Provides the line style to draw an entity with.
 */
public interface LineStyleProvider {
    /**
     * @param lineTypeName  the line type name of the entity (may be BYLAYER or BYBLOCK)
     * @param baseLineStyle the line style of the enclosing block reference
     * @param layer         the layer the entity is drawn on
     * @return the line style; null for continuous lines
     */
    LineStyle getLineStyle(String lineTypeName, LineStyle baseLineStyle, DxfLAYER layer);
}
