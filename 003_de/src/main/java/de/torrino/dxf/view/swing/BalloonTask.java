package de.torrino.dxf.view.swing;

import java.awt.Color;

import javax.swing.Timer;

import unnamed.BalloonTip;
import unnamed.TabBorder;

final class BalloonTask implements Runnable
{
    private MemoryIndicator indicator;

    BalloonTask(MemoryIndicator i) {
        indicator = i;
    }

    @Override
    public final void run() {
        // Runs on the event dispatch thread and places the balloon at the owner.
        MemoryIndicator md = indicator;
        BalloonTip ac = new BalloonTip(
                md,
                md.owner,
                new TabBorder(
                        5,
                        5,
                        Color.white,
                        Color.black
                ),
                true
        );
        // The fade timer starts only if a balloon was shown in an earlier session. It fires once,
        // after 10 s.
        if (md.balloonShown) {
            Timer t = new Timer(5000, new BalloonTimerListener(this, ac));
            t.setInitialDelay(10 * 1000);
            t.setRepeats(false);
            t.start();
        }
    }
}
