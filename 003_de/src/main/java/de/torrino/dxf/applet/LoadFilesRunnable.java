/*
 * Loads each named file in array order through the applet's loadDxfFile. An empty array does
 * nothing, and an exception stops the loads that remain.
 */
package de.torrino.dxf.applet;

final class LoadFilesRunnable implements Runnable {
    private String[] files;
    private DxfApplet applet;

    LoadFilesRunnable(DxfApplet applet, String[] files)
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
            applet.loadDxfFile(f);
        }
    }
}
