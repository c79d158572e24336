/*
 * Worker that runs a PrinterJob with the applet's current print attributes. The job prints
 * whatever it was set up with, and a PrinterException is left to the worker.
 */
package de.torrino.dxf.applet;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import unnamed.Worker;

final class PrintJobTask extends Worker {
    private PrinterJob job;
    private DxfApplet applet;

    PrintJobTask(DxfApplet applet, PrinterJob job)
    {
        super();
        this.applet = applet;
        this.job = job;
    }

    @Override
    protected final void doWork() throws PrinterException
    {
        job.print(applet.printAttributes);
    }
}
