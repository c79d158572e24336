package de.torrino.dxf.view;

import de.torrino.dxf.view.standard.View;

/**
 * Listener which is informed when a view changes.
 */
public interface ViewChangeListener {
    /**
     * Called after the view has changed.
     * @param view the changed view
     */
    void viewChanged(View view);
}
