package de.torrino.dxf.view.swing.combined;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.DrawingView;

    /**
     * Passes changes of the pick radius setting to the canvas of the view.
     */
    final class PickRadiusListener implements PropertyChangeListener
    {
        private CombinedView2 view;

        PickRadiusListener(CombinedView2 view)
        {
            this.view = view;
        }

        @Override
        public final void propertyChange(PropertyChangeEvent ev)
        {
            // The preference is static, so it can change before this view has attached anything.
            if(view.view == null)
            { // ignore calls before a view is attached
                return;
            }

            final DrawingView canvas = view.view.getCanvas();
            // The new value is expected to be a Number; any other type fails with a
            // ClassCastException.
            canvas.setPickRadius(((Number) ev.getNewValue()).doubleValue());
        }
    }
