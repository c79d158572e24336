package de.torrino.dxf.model.standard.geometry;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;

/**
 * Specific {@link TransformationElement} enabling to specify the color, layer, linetype or linestyle varying depending
 * on the color, layer, linetype or linestyle of the calling DXF entity.
 */
public interface LinkElement extends TransformationElement {
    public void setVariableProperties(VariableProperties properties);

    /**
     * Handler class for the variable elements
     */
    public static class VariableProperties {
        private final short colorIndex;
        private final DxfLAYER layer;
        private final String linetype;

        /**
         * Defaults are colour index 7, the layer named "0" and linetype CONTINUOUS.
         */
        public static final VariableProperties getDefaultVariableProperties(DxfFile dxfFile) {
            return new VariableProperties((short) 7, dxfFile.getLayer("0"), "CONTINUOUS");
        }

        public VariableProperties(short colorIndex, DxfLAYER layer, String linetype) {
            this.colorIndex = colorIndex;
            this.layer = layer;
            this.linetype = linetype;
        }

        public short getColorIndex() {
            return colorIndex;
        }

        /**
         * Dereferences the layer, so it fails if the layer is null.
         */
        public String getLayerName() {
            return layer.getName();
        }

        public String getLinetype() {
            return linetype;
        }

        /**
         * Only when this layer is layer 0 are the other's colour and linetype taken, while this
         * layer is kept. Otherwise this instance is returned unchanged.
         */
        public VariableProperties combine(VariableProperties other) {
            if (layer.isLayer0()) {
                return new VariableProperties(other.colorIndex, this.layer, other.linetype);
            }
            return this;
        }
    }
}
