/*
 * Closes its balloon tip when an action fires; BalloonTip.setCloseButton adds it to the close
 * button and removes it again when the button is replaced.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
     * Listener for notifying the balloon tip closing event.
     */
    final class CloseButtonListener implements ActionListener {

        //--- Variables --------------------------------------------------------------------------
        private BalloonTip tip;

        //--- Constructors -----------------------------------------------------------------------
        CloseButtonListener(BalloonTip tip) {
            this.tip = tip;
        }

        //--- ActionListener Methods -------------------------------------------------------------
        public final void actionPerformed(ActionEvent event) {
            // close() calls setCloseButton(null), which detaches this listener from the button.
            tip.close();
        }
    }
