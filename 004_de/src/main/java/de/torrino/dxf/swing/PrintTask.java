/*
 * Background task that sends the frame's printable to the given printer job; a PrinterException
 * propagates out of execute to the BackgroundTask machinery.
 */
package de.torrino.dxf.swing;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import unnamed.BackgroundTask;

final class PrintTask
  extends BackgroundTask
{
  private DxfFrameSwing frame;
  private PrinterJob job;

  PrintTask(final DxfFrameSwing mainFrame, final PrinterJob printerJob)
  {
    this.frame = mainFrame;
    this.job = printerJob;
  }

  @Override
  protected final void execute()
    throws PrinterException
  {
    job.print(frame.printable);
  }
}
