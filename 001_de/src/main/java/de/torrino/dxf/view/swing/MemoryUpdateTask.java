/*
 * Refreshes the memory display of the owner's status bar each time it runs.
 */
package de.torrino.dxf.view.swing;

public final class MemoryUpdateTask implements Runnable {
	private MemoryUpdater owner;
	
	public MemoryUpdateTask(MemoryUpdater owner) {
		this.owner = owner;
	}

	public final void run() {
		StatusBarSwing.updateMemoryDisplay(owner.statusBar);
	}
}
