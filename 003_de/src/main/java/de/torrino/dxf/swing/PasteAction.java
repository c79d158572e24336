/*
 * Loads drawings from the system clipboard, either from a list of files or from a single line of
 * text that is passed to the frame as a file name or URL. A ClipboardWatcher registered in the
 * constructor calls updateEnabled on every flavor change, so the action stays enabled only while
 * one of the two usable flavors is present. Read errors go to the frame's error handler.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

final class PasteAction extends ResourcedAction {
    private DxfFrameSwing frame;
    private final Clipboard clipboard;

    PasteAction(DxfFrameSwing d, String name) {
        super(name);
        this.frame = d;
        // The system clipboard is fetched once and kept, so the listener and later reads use the
        // same clipboard.
        clipboard = frame.getToolkit().getSystemClipboard();
        clipboard.addFlavorListener(new ClipboardWatcher(this));
        // Sets the starting state, because the watcher reports only later changes.
        updateEnabled();
    }

    final void updateEnabled() {
        setEnabled(clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)
                || clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor));
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void actionPerformed(ActionEvent e) {
        try {
            // When both flavors are present, the file list takes priority over text.
            if (clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)) {
                List<File> files = (List<File>)clipboard.getData(DataFlavor.javaFileListFlavor);
                if (files != null) {
                    for (File file : files) {
                        // Files load in list order using their canonical paths; an IOException
                        // while resolving one path skips the remaining files.
                        frame.loadFile(file.getCanonicalPath());
                    }
                }
            }
            else if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                String url = (String)clipboard.getData(DataFlavor.stringFlavor);
                // Text containing a line break is ignored, so only a single line such as a path or
                // URL is loaded.
                if (url != null && !url.contains("\n")) {
                    frame.loadFile(url);
                }
            }
        } catch (UnsupportedFlavorException ex) {
            frame.onError(ex);
        } catch (IOException ex) {
            frame.onError(ex);
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
