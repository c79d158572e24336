/*
 * When run, switches the owning panel's progress bar to determinate mode and shows the fraction
 * captured at construction.
 */
package de.torrino.dxf.view.swing;

/**
 * Swing hook for updating value
 */
final class ProgressUpdateTask implements Runnable {
	private double percent;
    private ProgressPanel owner;

    ProgressUpdateTask(ProgressPanel owner, double percent) {
        this.owner = owner;
        this.percent = percent;
    }

    @Override
    public final void run() {
		owner.progressBar.setIndeterminate(false);
		// The fraction is scaled by 1000 and rounded, so 0.4235 gives the value 424; the label
		// then shows the bar's own percent complete, rounded to a whole number.
		owner.progressBar.setValue((int) Math.round(1000 * percent));
		if (owner.progressBar.getPercentComplete() > 0) {
			owner.progressBar.setString(
			    Integer.toString((int) Math.round(100 * owner.progressBar.getPercentComplete())) + "%"
			);
		}
		else {
			// A single space is shown instead of a label when the bar reports no progress.
			owner.progressBar.setString(" ");
		}
    }
}
