/*
 * When run, passes its stored message to the applet's showStatus, so that call happens on
 * whichever thread executes it.
 */
package de.torrino.dxf.applet;

final class ShowStatusRunnable implements Runnable {
    private String message;
    private DxfApplet applet;
    ShowStatusRunnable(DxfApplet applet, String message)
    {
        super();
        this.applet = applet;
        this.message = message;
    }

    @Override
    public final void run()
    {
        applet.showStatus(message);
    }
}
