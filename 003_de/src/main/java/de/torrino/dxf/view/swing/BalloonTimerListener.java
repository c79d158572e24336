package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.BalloonTip;
import unnamed.FadeAnimator;

final class BalloonTimerListener
        implements ActionListener
{
    final BalloonTip ac;

    BalloonTimerListener(BalloonTask balloonTask, BalloonTip ac1) {
        ac = ac1;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Starts the fade-out. The refresh listener closes the balloon when it is called back.
        FadeAnimator.start(ac, new BalloonRefreshListener(this), 1000, 20);
    }
}
