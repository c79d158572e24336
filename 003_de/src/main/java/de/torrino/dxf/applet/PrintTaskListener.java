/*
 * Reports the end of a print worker. Success prints a localized message. A failure is shown as an
 * error, and then print is called with null.
 */
package de.torrino.dxf.applet;

import unnamed.Callback;
import unnamed.Worker;

final class PrintTaskListener implements Callback {
    private DxfApplet applet;
    PrintTaskListener(DxfApplet applet)
    {
        this.applet = applet;
    }

    @Override
    public final void call(final Worker sender) {
        try
        {
            sender.rethrowFailure();
            applet.progressShower.printMessage("msgPrintingOk");
        }
        catch (Throwable ex)
        {
            applet.showError(ex);
            applet.progressShower.print((String) null);
            return;
        }
        finally
        {
            // finally also runs after the return in the catch block, so progress is reset to zero
            // on both paths.
            applet.progressShower.setProgress(0);
        }
    }
}
