package de.torrino.dxf.model;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DxfLTYPE;
import de.torrino.dxf.file.LineStyle;
import de.torrino.dxf.file.LineStyleProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the line styles of a file: the line types of its LTYPE table, scaled by the
 * file's global line type scale (LTSCALE).
 */
public class LineStyleManager implements LineStyleProvider {
    /** The file the line types come from. */
    private final DxfFile file;
    /** The line styles already made, by line type name; null for continuous ones. */
    private final Map styles = new HashMap();

    /**
     * @param file the file whose line types are used
     */
    public LineStyleManager(DxfFile file) {
        this.file = file;
    }

    public LineStyle getLineStyle(String lineTypeName, LineStyle baseLineStyle, DxfLAYER layer) {
        if ("BYBLOCK".equalsIgnoreCase(lineTypeName)) {
            return baseLineStyle;
        }
        if ("BYLAYER".equalsIgnoreCase(lineTypeName)) {
            if (layer == null || layer.getLineType() == null) {
                return null;
            }
            lineTypeName = layer.getLineType().getName();
        }
        if (!styles.containsKey(lineTypeName)) {
            DxfLTYPE ltype = file.getLinetype(lineTypeName);
            styles.put(lineTypeName, ltype == null || !ltype.hasPattern()
                    ? null : new LineStyle(ltype, file.getHeader().getLtScale()));
        }
        return (LineStyle) styles.get(lineTypeName);
    }
}
