/*
 * Builds a window that holds either a flat or a spatial panel, plus a status bar and a File menu,
 * then loads the given file. The flat flag fixes which panel field is set, and doLoad relies on
 * that same flag. doLoad reads a DxfFile from a path or from a URL relative to the document base,
 * with the status bar as its progress reporter. It then hands the file to the panel and reports
 * warnings or success. Closing from the menu or the window goes through close(), which exits the
 * JVM only when there is no document base.
 */
package de.torrino.dxf.awt;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.view.awt.flat.SimpleCombinedPanel2DAwt;
import de.torrino.dxf.view.awt.spatial.SimpleCombinedPanel3DAwt;
import de.torrino.dxf.view.swing.StatusBarSwing;
import de.torrino.gimmicks.awt.ErrorBox;
import de.torrino.i18n.I18n;
import de.torrino.i18n.LocalizedException;
import de.torrino.i18n.awt.RFrame;
import de.torrino.i18n.awt.RMenu;
import de.torrino.i18n.awt.RMenuBar;
import de.torrino.i18n.awt.RMenuItem;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

/**
 * The frame of the AWT viewers: a 2D or 3D view of one DXF file with a status bar. With a document
 * base the file is read from there (applet), else from the local file system (application, which
 * ends when the frame is closed).
 */
public class DxfFrame extends RFrame implements ViewerConstants {

    /**
     * Set once: it decides which of panel2D and panel3D is created, and the other stays null, so
     * doLoad must branch on the same flag.
     */
    private final boolean flat;
    /**
     * Null means a stand-alone application: this enables the Open item, lets close() end the JVM,
     * and makes doLoad read by local path.
     */
    private final URL documentBase;
    private SimpleCombinedPanel2DAwt panel2D;
    private SimpleCombinedPanel3DAwt panel3D;
    private final StatusBarSwing statusBar;
    /** Start directory for the open dialog. */
    String lastDirectory = null;

    /**
     * Shorthand with perspective on; the flag only matters for the spatial panel.
     */
    public DxfFrame(String file, boolean flat, URL documentBase) {
        this(file, flat, documentBase, true);
    }

    /**
     * A null file opens an empty frame.
     */
    public DxfFrame(String file, boolean flat, URL documentBase, boolean perspective) {
        this.flat = flat;
        this.documentBase = documentBase;
        setTitle(APP_NAME);
        setLayout(new BorderLayout());
        if (flat) {
            panel2D = new SimpleCombinedPanel2DAwt(null, DEFAULT_BACKGROUND_COLOR);
            add("Center", panel2D);
        } else {
            panel3D = new SimpleCombinedPanel3DAwt(DEFAULT_BACKGROUND_COLOR);
            // Perspective applies only to the 3D view; a flat frame ignores the argument.
            panel3D.getView().setPerspective(perspective);
            add("Center", panel3D);
        }
        // The status bar is also passed to DxfFile as its reporter, so reading progress and
        // warnings collected during loading land here.
        statusBar = new StatusBarSwing(APP_NAME + " " + VERSION, MAILTO);
        add("South", statusBar);

        MenuBar mb = new RMenuBar(I18n.getDefaultLocale());
        setMenuBar(mb);
        Menu menu = new RMenu("mbFile");
        // Only local files can be opened; an applet's frame shows the file it was given.
        if (documentBase == null) {
            RMenuItem miOpen = new RMenuItem("miOpen");
            miOpen.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent ev) {
                    openFile();
                }
            });
            menu.add(miOpen);
            menu.addSeparator();
        }
        RMenuItem miExit = new RMenuItem("miExit");
        miExit.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ev) {
                close();
            }
        });
        menu.add(miExit);
        mb.add(menu);

        addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent ev) {
                close();
            }
        });
        // Loading comes last because doLoad writes to the status bar and the panel, which must
        // already exist; a null file returns at once and leaves the frame empty.
        doLoad(file);
    }

    /**
     * The frame is disposed in both cases, but only the application ends the JVM; with a document
     * base the host keeps running.
     */
    private void close() {
        dispose();
        if (documentBase == null) {
            System.exit(0);
        }
    }

    private void openFile() {
        FileDialog fd = new FileDialog(this, I18n.getString("diaOpenFile", getLocale()), FileDialog.LOAD);
        if (lastDirectory != null) {
            fd.setDirectory(lastDirectory);
        }
        // The load dialog is modal, so this returns only after the user picks a file or cancels.
        fd.show();
        // On cancel the file is null, so nothing is loaded and lastDirectory keeps its old value.
        if (fd.getDirectory() != null && fd.getFile() != null) {
            lastDirectory = fd.getDirectory();
            // The directory is remembered before loading, so the next dialog starts there even if
            // this load fails.
            doLoad(lastDirectory + File.separator + fd.getFile());
        }
    }

    /**
     * Reads the file and shows it. Progress shows in READ_COLOR while reading and CONV_COLOR while
     * converting; a failure is shown in an error box.
     */
    public void doLoad(String f) {
        if (f == null) {
            return;
        }
        statusBar.clearMessages();
        // The wait cursor is put back to the default in the finally block, whether loading
        // succeeds or throws.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            statusBar.setProgressColor(READ_COLOR);
            statusBar.showStatusRes("msgOpening", new String[]{f});
            DxfFile dxf;
            if (documentBase != null) {
                // The name is resolved against the document base with URL(URL, String), so a
                // relative name lands beside the document and an absolute URL replaces the base.
                dxf = new DxfFile(new URL(documentBase, f).openStream(), statusBar, f, FontConfig.viewerSettings);
            } else {
                dxf = new DxfFile(f, statusBar, FontConfig.viewerSettings);
            }
            // The bar is reset between the read phase and the convert phase, and its color is
            // switched so the user can tell the two apart.
            statusBar.showProgress(0.0);
            statusBar.setProgressColor(CONV_COLOR);
            statusBar.showStatusRes("msgConverting", new String[]{f});
            if (flat) {
                panel2D.setDxfFile(dxf);
            } else {
                panel3D.setDxfFile(dxf);
            }
            int warnings;
            // Warnings gathered while reading or converting replace the success message with a
            // count.
            if ((warnings = statusBar.getNumberOfWarnings()) != 0) {
                statusBar.showWarningRes("warnWarnings", new String[]{String.valueOf(warnings)});
            } else {
                statusBar.showStatusRes("msgShowing", new String[]{f});
            }
        } catch (Exception ex) {
            String msg;
            // A LocalizedException is asked for its message in this frame's locale; other
            // exceptions give their plain message.
            if (ex instanceof LocalizedException)
                msg = ((LocalizedException)ex).getMessage(getLocale());
            else
                msg = ex.getMessage();
            // A null or empty message falls back to toString(), so the error box always has text.
            if (msg == null || msg.length() == 0)
                msg = ex.toString();
            new ErrorBox(this, msg);
        } finally {
            // Runs on success and on failure, so the progress bar and the cursor never stay in
            // their loading state.
            statusBar.showProgress(0.0);
            setCursor(Cursor.getDefaultCursor());
        }
    }
}
