/*
 * Endless loop that queues one shared memory-refresh task on the Swing event thread about once a
 * second.
 */
package de.torrino.dxf.view.swing;

import javax.swing.SwingUtilities;

public final class MemoryUpdater implements Runnable {
	private Runnable r;
	public final StatusBarSwing statusBar;
	
	MemoryUpdater(StatusBarSwing bar) {
		this.statusBar = bar;
		r = new MemoryUpdateTask(this);
	}
	
	public final void run() {
		while(true) {
			SwingUtilities.invokeLater(r);
			// An interrupt only cuts the current pause short, and the loop continues.
			try {Thread.sleep(1000);} catch (InterruptedException e) {}
		}
	}
}
