package de.torrino.dxf.view.swing.combined;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

    /**
     * Repaints the view when the selection colour changes, so the highlight takes the new colour.
     */
    final class SelectionColorListener implements PropertyChangeListener
    {
        private CombinedView2 view;

        SelectionColorListener(CombinedView2 view)
        {
            this.view = view;
        }

        @Override
        public final void propertyChange(PropertyChangeEvent ev)
        {
            // The preference is static, so it can change before this view has attached anything.
            if(view.view == null)
            {
                return;
            }
            view.repaintView();
        }
    }
