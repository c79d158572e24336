/*
 * When run, applies the colour captured at construction as the foreground of the owning
 * ProgressPanel's progress bar.
 */
package de.torrino.dxf.view.swing;

import java.awt.Color;

final class ProgressColorTask implements Runnable {
    private Color color;
    private ProgressPanel owner;

    ProgressColorTask(ProgressPanel owner, Color color) {
        this.owner = owner;
        this.color = color;
    }

	@Override
	public final void run() {
        owner.progressBar.setForeground(color);
	}
}
