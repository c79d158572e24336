/*
 * Wraps a ColorStyleBase for drawing inside a viewport. Every query goes to the wrapped style
 * unchanged except accepts, which also rejects layers whose names are in the viewport's
 * frozenLayers set.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;

import unnamed.ColorStyleBase;
import unnamed.VisibilityMode;

final class ViewportFilteredContext
        implements ColorStyleBase {

    private final ColorStyleBase inner;
    private ViewportEntity        viewport;
    ViewportFilteredContext(final ViewportEntity viewport,
                            final ColorStyleBase inner) {
        this.viewport = viewport;
        this.inner = inner;
    }

    @Override
    public final Color resolveColor(final Color2 contextColor, final DxfLAYER contextLayer) {
        return inner.resolveColor(contextColor, contextLayer);
    }
    @Override
    public final Color getColor() {
        return inner.getColor();
    }
    @Override
    public final double getScaled(final short lineweight) {
        return inner.getScaled(lineweight);
    }
    @Override
    public final VisibilityMode getVisibilityMode() {
        return inner.getVisibilityMode();
    }
    @Override
    public final double getSkipDrawSize() {
        return inner.getSkipDrawSize();
    }
    @Override
    public final double getSkipTextHeight() {
        return inner.getSkipTextHeight();
    }
    @Override
    public final boolean getFlag(final String s, final boolean fallback) {
        return inner.getFlag(s, fallback);
    }
    @Override
    public final boolean accepts(final DxfLAYER dxfLAYER) {
        // A non-null layer passes only if its name is not in frozenLayers and the wrapped style
        // accepts it. A null layer is decided by the wrapped style alone, so the name filter never
        // applies to it.
        if (dxfLAYER!=null) {
            // for a real layer, it must not be filtered out AND it must be visible otherwise
            if (!viewport.frozenLayers.contains(dxfLAYER.getName()) &&
                    inner.accepts(dxfLAYER)) return true;
        } else {
            return inner.accepts(null);
        }
        return false;
    }
}
