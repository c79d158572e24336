/*
 * Paste action that opens files named by the system clipboard. It is enabled while the clipboard
 * offers a file list or text, and it registers a ClipboardListener to hear about flavor changes.
 * When invoked it prefers the file list, opening each file by its canonical path; otherwise it
 * treats a single-line string as a file name. Errors while reading the clipboard go to the frame's
 * error display.
 */
package de.torrino.dxf.swing;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

final class PasteAction extends de.torrino.gimmicks.swing.ResourcedAction
{
  private DxfFrameSwing frame;
  private final Clipboard clipboard;

  PasteAction(final DxfFrameSwing mainFrame, final String name)
  {
    super(name);
    this.frame = mainFrame;
    clipboard = frame.getToolkit().getSystemClipboard();
    clipboard.addFlavorListener(new ClipboardListener(this));
    updatePasteEnabled();
  }

  final void updatePasteEnabled()
  {
    setEnabled(clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)
               ||
               clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor));
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    try {
      if (clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor))
      {
        // Files are opened in list order; an IOException from getCanonicalPath stops the loop, so
        // the remaining files are not opened.
        List<File> l = (List<File>) clipboard.getData(DataFlavor.javaFileListFlavor);
        if (l != null)
        {
          for (File f : l)
          {
            frame.openFile(f.getCanonicalPath());
          }
        }
      }
      else
      if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor))
      {
        String fileName = (String) clipboard.getData(DataFlavor.stringFlavor);
        // Text containing a newline is ignored, so multi-line clipboard content is never taken as
        // a path.
        if (fileName != null && !fileName.contains("\n"))
        {
          frame.openFile(fileName);
        }
      }
    }
    catch (UnsupportedFlavorException ex) {
      frame.showError(ex);
    }
    catch (IOException ex) {
      frame.showError(ex);
    }
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
