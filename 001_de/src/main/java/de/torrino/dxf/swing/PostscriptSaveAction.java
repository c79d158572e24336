/*
 * Plugs a PostscriptDrawer into SavePostscriptAction; only the drawer and the constructor
 * arguments differ from the PDF action.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.model.standard.drawer.export.AbstractPaperDrawer;
import de.torrino.dxf.model.standard.drawer.export.PostscriptDrawer;
import de.torrino.dxf.swing.dialogs.PostscriptOutputInfo;

import java.io.OutputStream;
import java.util.Locale;

import unnamed.SavePostscriptAction;

/**
 * An Action to save a DxfView as postscript.
 */
public class PostscriptSaveAction extends SavePostscriptAction {
  public PostscriptSaveAction(VectorSaveHelper helper, Locale locale) {
    // Passes true as the third argument, where the PDF action passes false.
    super("actionSavePostscript", "Save as Postscript", true, helper, locale);
  }

  protected AbstractPaperDrawer createPaperDrawer(OutputStream out, PostscriptOutputInfo info) {
    // Paper format, rotation, aspect ratio and both alignments are all taken from the given output
    // info, exactly as for PDF output.
    return new PostscriptDrawer("DXF-Postscript-Output", out, info.getPaperFormat(), info.isRotated(), info.getAspectRatio(),
                     info.getHorizontalAlignment(), info.getVerticalAlignment());
  }
}
