package de.torrino.dxf.view.swing.flat;

/**
 * Runs {@link FlatCanvas#invalidateCache()} on the event thread.
 */
final class CacheInvalidator implements Runnable {
    private final FlatCanvas canvas;

    CacheInvalidator(final FlatCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void run() {
        canvas.invalidateCache();
    }
}
