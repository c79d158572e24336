package de.torrino.dxf.model.standard;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;

/**
 * The common part of the draw objects: layer, color index, line style name, selector and the
 * entity they were converted from.
 */
public abstract class AbstractDrawAble implements DrawAble {
    /** The color index of BYBLOCK: the color of the enclosing block reference. */
    public static final short COLOR_BYBLOCK = 0;
    /** The color index of BYLAYER: the color of the layer. */
    public static final short COLOR_BYLAYER = 256;
    /** The color used when neither the object nor a layer has one. */
    public static final short COLOR_DEFAULT = 7;

    /** Counts every layer as visible. */
    public static final LayerVisibilityInitiate ALL_LAYERS_ON = new LayerVisibilityInitiate() {
        public boolean getLayerVisibility(DxfLAYER layer) {
            return true;
        }
    };

    protected DxfLAYER layer;
    protected short color = COLOR_BYLAYER;
    protected String lineStyleName;
    protected Object selector;
    protected DxfEntity entity;

    protected AbstractDrawAble() {
    }

    /** Copies layer, color, line style name, selector and entity of o. */
    protected AbstractDrawAble(AbstractDrawAble o) {
        layer = o.layer;
        color = o.color;
        lineStyleName = o.lineStyleName;
        selector = o.selector;
        entity = o.entity;
    }

    public void setLayer(DxfLAYER layer) {
        this.layer = layer;
    }

    public DxfLAYER getLayer() {
        return layer;
    }

    public void setColorIndex(short color) {
        this.color = color;
    }

    public short getColorIndex() {
        return color;
    }

    public void setLineStyleName(String lineStyleName) {
        this.lineStyleName = lineStyleName;
    }

    public String getLineStyleName() {
        return lineStyleName;
    }

    public void setSelector(Object selector) {
        this.selector = selector;
    }

    public Object getSelector() {
        return selector;
    }

    public void setEntity(DxfEntity entity) {
        this.entity = entity;
    }

    /** The entity this object was converted from; null if it was not kept. */
    public DxfEntity getEntity() {
        return entity;
    }

    /**
     * The layer to draw with: the own layer, unless it is missing or layer "0", which takes the
     * layer of the enclosing block reference.
     */
    public DxfLAYER getCorrectLayer(DxfLAYER parentLayer) {
        if (layer != null && !layer.isLayer0()) {
            return layer;
        }
        return parentLayer != null ? parentLayer : layer;
    }

    /**
     * The color index to draw with: BYBLOCK takes the color of the enclosing block reference,
     * BYLAYER (and any index outside 1..255) the color of the layer, else 7.
     */
    public short calcColor(short parentColor, DxfLAYER parentLayer) {
        short result = color;
        if (result == COLOR_BYBLOCK) {
            result = parentColor;
        }
        if (result <= 0 || result >= COLOR_BYLAYER) {
            final DxfLAYER realLayer = getCorrectLayer(parentLayer);
            result = realLayer != null ? realLayer.getColorIndex() : COLOR_DEFAULT;
        }
        return result;
    }

    /**
     * Whether this object is visible on its layer (or the parent's, see
     * {@link #getCorrectLayer(DxfLAYER)}).
     */
    public boolean isVisible(LayerVisibilityInitiate visibility, DxfLAYER parentLayer) {
        return visibility.getLayerVisibility(getCorrectLayer(parentLayer));
    }
}
