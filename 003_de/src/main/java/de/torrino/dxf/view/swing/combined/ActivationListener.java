package de.torrino.dxf.view.swing.combined;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

    /**
     * Repaints the view when the watched tool (the flat pan tool or the spatial zoom action) is
     * activated or deactivated, so the highlight overlay follows the tool change.
     */
    final class ActivationListener implements PropertyChangeListener
    {
        private CombinedView2 view;

        ActivationListener(CombinedView2 view)
        {
            this.view = view;
        }

        @Override
        public final void propertyChange(PropertyChangeEvent ev)
        {
            if(view.view == null)
            {
                return;
            }
            view.repaintView();
        }
    }
