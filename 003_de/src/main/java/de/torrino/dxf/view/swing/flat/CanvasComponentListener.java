package de.torrino.dxf.view.swing.flat;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Drops the cached overview images of a {@link FlatCanvas} when it is resized, so they are
 * rebuilt at the new size.
 */
final class CanvasComponentListener extends ComponentAdapter {
    private final FlatCanvas canvas;

    CanvasComponentListener(final FlatCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        canvas.invalidateCache();
    }
}
