package de.torrino.dxf.applet;

final class LoadFileTask implements Runnable {
    private String file;
    private boolean forceReload;
    private DxfApplet applet;

    LoadFileTask(DxfApplet applet, String file, boolean forceReload)
    {
        super();
        this.applet = applet;
        this.file = file;
        this.forceReload = forceReload;
    }

    @Override
    public final void run()
    {
        // Without a frame, the file is read directly and any error is shown. With a frame, the
        // file and forceReload are handed to its loadFile.
        if (applet.frame == null)
        {
            try
            {
                applet.loadFile(file);
            }
            catch (Throwable ex)
            {
                applet.showError(ex);
            }
        }
        else
        {
            applet.frame.loadFile(file, forceReload);
        }
    }
}
