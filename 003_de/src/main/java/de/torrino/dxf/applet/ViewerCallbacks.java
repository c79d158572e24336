/*
 * Connects viewer tool callbacks to the applet. File loads go to the applet and then set the
 * title, and print requests and the print overlay are delegated to the applet. Load failures are
 * shown through the applet's error display instead of being thrown.
 */
package de.torrino.dxf.applet;

import de.torrino.dxf.swing.ViewTool;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import unnamed.Config;

final class ViewerCallbacks extends ViewTool {
    private String loadedFile;
    private DxfApplet applet;

    ViewerCallbacks(DxfApplet applet)
    {
        super();
        this.applet = applet;
    }

    @Override
    public final String getCurrentFilename()
    {
        return null;
    }

    @Override
    public final void loadFile(String fileName, boolean fileChanged)
    {
        try
        {
            // The title is set only after loadFile returns normally. On failure the previous title
            // stays and the error is shown.
            applet.loadFile(fileName);
            // Format arguments: %0 is the file name, %1 its base name and %2 the fixed string
            // "1.51.53".
            setTitle(Config.format(applet.titleFormat, fileName, DxfApplet.getBaseName(fileName), "1.51.53"));
        }
        catch (Throwable ex)
        {
            loadedFile = null;
            applet.showError(ex);
        }
    }


    @Override
    public final void printView()
    {
        // A print request is handled by the applet's printView.
        applet.printView();
    }

    @Override
    public final void paintOverlay(Graphics2D g2d, Rectangle2D bounds, boolean printSelected)
    {
        // printSelected and bounds are passed through unchanged to the applet's drawing.
        applet.drawPrintView(g2d, bounds, printSelected);
    }
}
