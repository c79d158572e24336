package de.torrino.dxf.view.swing;

import java.util.Map;

/**
 * Told by {@link LayerListPanel2} of the selection state of every listed entry.
 */
public interface LayerStateListener {
    /**
     * @param states read-only map from entry to its selection (Boolean)
     */
    void statesChanged(Map states);
}
