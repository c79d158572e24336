/*
 * Plugs a PdfDrawer into SavePostscriptAction; only the drawer and the constructor arguments
 * differ from the PostScript action.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.model.standard.drawer.export.AbstractPaperDrawer;
import de.torrino.dxf.model.standard.drawer.export.PdfDrawer;
import de.torrino.dxf.swing.dialogs.PostscriptOutputInfo;

import java.io.OutputStream;
import java.util.Locale;

import unnamed.SavePostscriptAction;

/**
 * An Action to save a DxfView as PDF file.
 */
public class PDFSaveAction extends SavePostscriptAction {
  public PDFSaveAction(VectorSaveHelper helper, Locale locale) {
    // Passes false as the third argument, where the PostScript action passes true.
    super("actionSavePDF", "Save as PDF", false, helper, locale);
  }

  protected AbstractPaperDrawer createPaperDrawer(OutputStream out, PostscriptOutputInfo info) {
    // Paper format, rotation, aspect ratio and both alignments are all taken from the given output
    // info.
    return new PdfDrawer("DXF-PDF-Output", out, info.getPaperFormat(), info.isRotated(), info.getAspectRatio(),
                     info.getHorizontalAlignment(), info.getVerticalAlignment());
  }
}
