package unnamed;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
     * Ancestor listener which listens for ancestor addition event.
     */
    final class AncestorAddedListener implements AncestorListener {

        private BalloonTip tip;

        AncestorAddedListener(BalloonTip tip) {
            this.tip = tip;
        }

        //--- AncestorListener Methods ---------------------------------------------------------------------------------

        /**
         * {@inheritDoc}
         * @param event {@inheritDoc}
         */
        public final void ancestorAdded(AncestorEvent event) {
            // Attaches on the first ancestor addition, then removes itself so later additions do
            // not attach again.
            tip.attach();
            event.getComponent().removeAncestorListener(this);
        }

        /**
         * {@inheritDoc}
         * @param event {@inheritDoc}
         */
        public final void ancestorRemoved(AncestorEvent event) {
        }

        /**
         * {@inheritDoc}
         * @param event {@inheritDoc}
         */
        public final void ancestorMoved(AncestorEvent event) {
        }


    }
