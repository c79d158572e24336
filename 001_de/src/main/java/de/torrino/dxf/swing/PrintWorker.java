/*
 * Runs the blocking PrinterJob.print call with the owning frame's print attributes, on the thread
 * PrintAction starts for it.
 */
package de.torrino.dxf.swing;

import unnamed.Worker;

import java.awt.print.PrinterJob;

final class PrintWorker extends Worker {
  private PrinterJob printerJob;
  private PrintAction owner;

  PrintWorker(final PrintAction owner, final PrinterJob printerJob) {
    super();

    this.owner = owner;
    this.printerJob = printerJob;
  }

  protected final void doWork() throws Exception {
    printerJob.print(DxfFrameSwing.getPrintProperties(owner.frame));
  }
}
