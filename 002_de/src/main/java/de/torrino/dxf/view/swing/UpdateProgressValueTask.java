/*
 * Moves a monitor's progress bar to a position inside that monitor's own slice of the whole, and
 * shows the result as a percentage caption.
 */
package de.torrino.dxf.view.swing;

final class UpdateProgressValueTask implements Runnable {

    private double fraction;

    private ProgressMonitor owner;

    UpdateProgressValueTask(ProgressMonitor progressMonitor, double fraction) {
        super();
        this.owner = progressMonitor;
        this.fraction = fraction;
    }

    @Override
    public final void run() {
        this.owner.progressBar.setIndeterminate(false);
        // The fraction is first mapped into the owner's slice and then scaled to 0..1000: fraction
        // 0.5, scale 0.25 and offset 0.5 give 1000 × (0.125 + 0.5) = 625.
        this.owner.progressBar.setValue((int) Math.round(1000.0 * (this.fraction * this.owner.scale + this.owner.fraction)));
        // At 625 of 1000 the caption reads 63%, since Math.round(62.5) is 63; a bar at zero gets a
        // blank caption instead of 0%.
        if (this.owner.progressBar.getPercentComplete() > 0.0) {
            this.owner.progressBar.setString(Integer.toString((int) Math.round(this.owner.progressBar.getPercentComplete() * 100.0)) + "%");
        } else {
            this.owner.progressBar.setString(" ");
        }
    }
}
