package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
     * Adapter for fast-tracking resizing events so there is no lag in repositioning.
     */
    final class TipResizeAdapter extends ComponentAdapter {

        //--- Variables --------------------------------------------------------------------------
        private BalloonTip tip;

        //--- Constructors -----------------------------------------------------------------------
        TipResizeAdapter(BalloonTip tip) {
            // The tip is held so every event can reposition it.
            this.tip = tip;
        }

        @Override
        public final void componentResized(ComponentEvent event) {
            // Registered on the layered pane, so the tip is repositioned when the content area is
            // resized.
            tip.updatePosition();
        }
    }
