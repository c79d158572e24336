package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import unnamed.AnimatedComponent;
import unnamed.FadeAnimator;

final class BalloonTimerListener
        implements ActionListener
{
    final AnimatedComponent ac;

    BalloonTimerListener(BalloonTask balloonTask, AnimatedComponent ac1) {
        ac = ac1;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Starts the fade-out. The refresh listener closes the balloon when it is called back.
        FadeAnimator.fadeOut(ac, new BalloonRefreshListener(this), 1000, 20);
    }
}
