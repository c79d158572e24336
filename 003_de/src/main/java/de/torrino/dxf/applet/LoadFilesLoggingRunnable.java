/*
 * Loads the given files one after another through the applet's loadDxfFile, logging a line before
 * and after each file. An exception stops the loop, so the remaining files are skipped.
 */
package de.torrino.dxf.applet;

import de.torrino.util.debug.Debug;

final class LoadFilesLoggingRunnable implements Runnable {
    private String[] files;
    private DxfApplet applet;

    LoadFilesLoggingRunnable(DxfApplet applet, String[] files)
    {
        super();
        this.applet = applet;
        this.files = files;
    }

    @Override
    public final void run()
    {
        for (int i = 0, filesLength = files.length; i < filesLength; i++)
        {
            String f = files[i];
            Debug.standard("Loading %0 ...", f);
            applet.loadDxfFile(f);
            Debug.standard("Loaded %0.", f);
        }
    }
}
