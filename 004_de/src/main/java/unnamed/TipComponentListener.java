package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
     * Listener for the attached component so it can control visibility and resizing of this balloon tip.
     */
    final class TipComponentListener implements ComponentListener {

        //--- Variables --------------------------------------------------------------------------
        private BalloonTip tip;

        //--- Constructors -----------------------------------------------------------------------
        TipComponentListener(BalloonTip tip) {
            this.tip = tip;
        }

        /**
         * A resize can leave the component zero-sized, so showing is recomputed rather than
         * assumed.
         */
        public final void componentResized(ComponentEvent event) {
            // record attached component visibility
            tip.visibility.setState("attachedComponentShowing", tip.isAttachedComponentShowing());

            // update location and size
            tip.updatePosition();
        }

        public final void componentMoved(ComponentEvent event) {
            tip.updatePosition();
        }

        /**
         * Hidden sets the flag to false directly, without checking the size.
         */
        public final void componentHidden(ComponentEvent event) {
            // record attached component visibility
            tip.visibility.setState("attachedComponentShowing", false);
        }

        /**
         * Shown still checks the size, because a shown component may be 0 by 0.
         */
        public final void componentShown(ComponentEvent event) {
            // record attached component visibility
            tip.visibility.setState("attachedComponentShowing", tip.isAttachedComponentShowing());

            // update location and size
            tip.updatePosition();
        }

    }
