/*
 * Closes the balloon stored in its BalloonAnimationListener when fired; that listener creates a
 * new instance of this class for each FadeAnimator.start call.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BalloonCloseListener implements ActionListener
{

    BalloonCloseListener(BalloonAnimationListener owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e2) {
        this.owner.balloon.close();
    }

    private BalloonAnimationListener owner;
}
