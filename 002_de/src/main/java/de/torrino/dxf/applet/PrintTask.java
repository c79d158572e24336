/*
 * Background task that prints the job with the applet's print attributes. They are read when the
 * task runs, not when it is created.
 */
package de.torrino.dxf.applet;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import unnamed.BackgroundTask;

final class PrintTask extends BackgroundTask {
	private PrinterJob printerJob;
	private DxfApplet applet;

	PrintTask(DxfApplet applet, PrinterJob printerJob) {
		super();
		this.applet = applet;
		this.printerJob = printerJob;
	}

	@Override
	protected final void execute() throws PrinterException {
		printerJob.print(applet.printAttributes);
	}
}
