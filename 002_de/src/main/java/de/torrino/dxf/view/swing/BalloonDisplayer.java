package de.torrino.dxf.view.swing;

import java.awt.Color;

import javax.swing.Timer;

import unnamed.TabBorder;
import unnamed.BalloonTip;

final class BalloonDisplayer implements Runnable
{
    BalloonDisplayer(MemoryLabel owner) {
        this.owner = owner;
    }

    /**
     * Shows the high-memory balloon. Only if one was shown in an earlier session does a timer
     * start closing it, firing once after 10 s.
     */
    public final void run() {
        TabBorder border = new TabBorder(5, 5, Color.white, Color.black);
        final BalloonTip balloon =
            new BalloonTip(this.owner, this.owner.balloonAnchor, border, true);
        if (this.owner.balloonShown) {
            final Timer fadeOut = new Timer(5000, new BalloonAnimationListener(this, balloon));
            fadeOut.setInitialDelay(10000);
            fadeOut.setRepeats(false);
            fadeOut.start();
        }
    }

    private MemoryLabel owner;
}
