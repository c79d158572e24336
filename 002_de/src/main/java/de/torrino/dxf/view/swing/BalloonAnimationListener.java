/*
 * Fired by the one-shot timer that BalloonDisplayer starts. It hands the balloon to FadeAnimator,
 * together with a BalloonCloseListener that closes the balloon when it is invoked.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.FadeAnimator;
import unnamed.BalloonTip;

final class BalloonAnimationListener implements ActionListener
{

    BalloonAnimationListener(BalloonDisplayer owner, BalloonTip balloon) {
        this.balloon = balloon;
    }

    public final void actionPerformed(ActionEvent e) {
        FadeAnimator.start
            (this.balloon, new BalloonCloseListener(this), 1000, 20);
    }

    final BalloonTip balloon;
}
