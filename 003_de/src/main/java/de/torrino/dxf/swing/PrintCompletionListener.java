/*
 * Callback run when a print worker finishes: it reports success or failure on the frame's progress
 * panel and always resets the progress to zero.
 */
package de.torrino.dxf.swing;

import unnamed.Callback;
import unnamed.Worker;

final class PrintCompletionListener implements Callback {
    private DxfFrameSwing frame;

    PrintCompletionListener(DxfFrameSwing d) {
        super();
        this.frame = d;
    }

    @Override
    public final void call(Worker work) {
        try {
            // Rethrows any failure the worker recorded, so the success message appears only when
            // printing completed.
            work.rethrowFailure();
            frame.progressPanel.printMessage("msgPrintingOk");
        } catch (Throwable t) {
            frame.onError(t);
            // Clears the progress text after the error has been reported.
            frame.progressPanel.print((String) null);
        } finally {
            frame.progressPanel.setProgress(0.0);
        }
    }
}
