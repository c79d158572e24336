/*
 * Immutable pairing of a polyline style, a linetype, a color and a reversed flag. The color is
 * converted once from its DXF index with Color2.ofIndex at construction, and the three-argument
 * constructor leaves reversed false.
 */
package de.torrino.dxf.file;

/**
 * Style-linetype color combination.
 */
public final class LtypeBinding {
    private final Polyline style;
    private final DxfLTYPE linetype;
    private final Color2 color;
    private final boolean reversed;

    public LtypeBinding(final Polyline style, final DxfLTYPE linetype, final short colorIndex) {
        this(style, linetype, colorIndex, false);
    }

    public LtypeBinding(final Polyline style, final DxfLTYPE linetype, final short colorIndex, final boolean reversed) {
        this.style = style;
        this.linetype = linetype;
        this.color = Color2.ofIndex(colorIndex);
        this.reversed = reversed;
    }

    public final Polyline getStyle() {
        return this.style;
    }

    public final DxfLTYPE getLinetype() {
        return this.linetype;
    }

    public final Color2 getColor() {
        return this.color;
    }

    public final boolean isReversed() {
        return this.reversed;
    }
}
