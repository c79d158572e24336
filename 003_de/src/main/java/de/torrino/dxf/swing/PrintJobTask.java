/*
 * Worker that sends the frame's printable to a prepared printer job; a PrinterException propagates
 * out of doWork to the Worker base class.
 */
package de.torrino.dxf.swing;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import unnamed.Worker;

final class PrintJobTask extends Worker {
    private PrinterJob job;
    private DxfFrameSwing frame;

    PrintJobTask(DxfFrameSwing d, PrinterJob job) {
        super();
        this.frame = d;
        this.job = job;
    }

    @Override
    protected final void doWork() throws PrinterException {
        // frame.printable is read when the work runs, not when the task is built.
        job.print(frame.printable);
    }
}
