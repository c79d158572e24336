package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.LineTypeDefinition2;

/**
 * The properties of a drawable entity: layer, color, line type and line weight, each resolved
 * against the block or layer it stands in, and the entity's children.
 */
public interface EntityStyle {
    void setLayer(DxfLAYER layer);

    DxfLAYER getLayer();

    DxfLAYER resolveLayer(DxfLAYER layer);

    void setColor(Color2 color);

    Color2 getColor();

    /**
     * A mark with a color overrides the entity's color.
     */
    Color2 resolveColor(MarkState mark, Color2 byBlock, DxfLAYER currentLayer);

    Color2 resolveColorOnLayer(Color2 byBlock, DxfLAYER layer);

    void setLineType(LineTypeDefinition2 lineType);

    LineTypeDefinition2 getLineType();

    LineTypeDefinition2 resolveLineType(LineTypeDefinition2 byBlock, DxfLAYER currentLayer);

    void setLineWeight(short lineWeight);

    short getLineWeight();

    short resolveLineWeight(short byBlock, DxfLAYER currentLayer);

    void setUserData(Object userData);

    Object getUserData();

    void copyFrom(EntityStyle source);

    /**
     * The bounds of this entity inside the given parents, outermost first.
     */
    Bounds mergeStyles(EntityStyle[] parents, DxfLAYER layer);

    DxfObjectBase getTrueColor();

    Iterable getChildren();

    boolean isByBlock();
}
