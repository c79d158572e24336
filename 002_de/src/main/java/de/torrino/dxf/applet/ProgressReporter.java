/*
 * Maps two consecutive progress phases onto one bar. Each finished call moves to the next phase,
 * and each phase's values are scaled into its half of the range.
 */
package de.torrino.dxf.applet;

import unnamed.ProgressListener;

/**
 * Implements the progress listener interface and reports
 * step-by-step to the applet's progress indicator.
 *
 */
final class ProgressReporter implements ProgressListener {
	private int counter;
	private DxfApplet applet;

	ProgressReporter(DxfApplet applet) {
		this.applet = applet;
		counter = 0;
	}

	@Override
	public final void finished() {
		++counter;
	}

	@Override
	public final void progress(double h) {
		// With h in 0..1, phase 0 maps to 0..0.5 and phase 1 to 0.5..1, e.g. h=0.4 in phase 1
		// gives 0.7.
		applet.progress.progress(h/2+counter*0.5);
	}

	@Override
	public final void progress(double min, double max) {
		applet.progress.progress(min+counter*max, max*2);
	}

	@Override
	public final void progress(long h, long max) {
		// The same split in counts: h=30 of max=100 in phase 1 reports 130 of 200.
		applet.progress.progress(h+counter*max, 2L*max);
	}
}
