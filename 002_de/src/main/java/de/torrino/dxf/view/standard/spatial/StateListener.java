package de.torrino.dxf.view.standard.spatial;

/**
 * This interface is for being notified when a BufferedView has been redrawn.
 */
public interface StateListener {
    /**
     * Called after each buffer redraw. The argument is true when the redraw was reduced.
     */
    void onDirtyChanged(boolean dirty);
}
