/*
 * Closes the balloon held by the linked BalloonTimerListener, which passes this listener to
 * FadeAnimator.start.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BalloonRefreshListener implements ActionListener
{
    private BalloonTimerListener listener;

    BalloonRefreshListener(BalloonTimerListener l) {
        listener = l;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        listener.balloon.close();
    }
}
