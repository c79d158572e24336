/*
 * When its timer fires, this fades the balloon out through FadeAnimator, with 1000 and 20 as
 * arguments, and a BalloonRefreshListener later closes it.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.BalloonTip;
import unnamed.FadeAnimator;

final class BalloonTimerListener
        implements ActionListener
{
    final BalloonTip balloon;

    BalloonTimerListener(BalloonTask balloonTask, BalloonTip tip) {
        balloon = tip;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FadeAnimator.start(balloon, new BalloonRefreshListener(this), 1000, 20);
    }
}
