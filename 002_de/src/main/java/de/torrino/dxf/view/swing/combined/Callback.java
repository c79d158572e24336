package de.torrino.dxf.view.swing.combined;

/**
 * An object supporting callbacks.
 */
public interface Callback {

    /**
     * The panel has been shown.
     */
    public void onShow();
}
