/*
 * Starts the DXF viewer either as an applet or from the command line. As an applet, init reads its
 * parameters through Config and then does one of two things: it opens a separate DxfFrameSwing
 * sized from frameWidth and frameHeight, or it loads the file URL itself, parses it into a DxfFile
 * and shows it in a combined 3D panel in the content pane. Any exception from either path ends in
 * an error dialog. main opens an empty frame and loads each command-line argument in turn.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.view.standard.StaticViewSettingsProvider;
import de.torrino.dxf.view.swing.spatial.SimpleCombinedPanel3DSwing;
import de.torrino.i18n.I18n;
import de.torrino.i18n.ResourcedException;
import unnamed.Config;
import de.torrino.util.debug.Debug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class DxfViewerSwing extends JApplet implements ViewerConstantsSwing {
  static {
    Debug.initFromProperties(94);

    // Registers this viewer's resource bundle, so that the I18n lookups below, such as the error
    // dialog title, can find their keys.
    I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
  }

  public void init() {
    // Registered before the Config lookups below, which read the same names that getParameterInfo
    // lists.
    Config.setApplet(this);
    final Container contentPane = getContentPane();
    contentPane.setLayout(new BorderLayout());

    setFont(new Font("SansSerif", Font.PLAIN, 12));

    // With swapBW the white view settings are used instead of the default black ones.
    boolean swapBW = Config.getBoolean("swapBW", false);
    String urlString = Config.getString("file", null);
    boolean frame = Config.getBoolean("framed", false);

    try {
      if (frame) {
        int width = Config.getInt("frameWidth", 800);
        int height = Config.getInt("frameHeight", 600);
        DxfFrameSwing fr =
        new DxfFrameSwing(urlString, getDocumentBase());
        fr.setSize(width, height);
        fr.show();
      } else {
        // The file parameter is resolved against the page's document base, so a relative name such
        // as plan.dxf loads from beside the page.
        URL url = new URL(getDocumentBase(), urlString);
        InputStream ins = url.openStream();
        try {
          DxfFile dxf = new DxfFile(ins);
          contentPane.add(new SimpleCombinedPanel3DSwing(
                  dxf, swapBW ? StaticViewSettingsProvider.WHITE_INSTANCE : StaticViewSettingsProvider.BLACK_INSTANCE));
        } finally {
          // Closing in finally releases the stream even when parsing throws.
          ins.close();
        }
      }
    }
    catch (Exception exc) {
      // something went wrong
      String msg;
      if (exc instanceof ResourcedException) {
        msg = ((ResourcedException) exc).getMessage(getLocale());
      } else {
        msg = exc.getMessage();
      }

      // A null or empty message falls back to toString, so the dialog always shows some text.
      if (msg == null || msg.length() == 0) {
        msg = exc.toString();
      }

      JOptionPane.showMessageDialog(this, msg, I18n.getString("diaError"),
      JOptionPane.ERROR_MESSAGE);
    }
  }

  public String getAppletInfo() {
    return APP_NAME + "\n" + VERSION + " (" + MAILTO + ")";
  }

  public String[][] getParameterInfo() {
    String[][] info =
    {
      { "file", "URL", "DXF file to show in viewer (may be packed with zip/gzip)" },
      { "language", "ISO code", "language (only de_DE (german) and english are supported)" },
      { "framed", "boolean", "start viewer in frame when true" },
      { "frameWidth", "int", "width of frame in pixel (only used when framed=true)" },
      { "frameHeight", "int", "height of frame in pixel (only used when framed=true)" },
      { "swapBW", "boolean", "swap black and white when true" },
    };
    return info;
  }

  public static void main(String[] args) {
    DxfFrameSwing fr = new DxfFrameSwing(null, null);
    fr.show();
    for (int i = 0; i < args.length; i++) {
      String str = args[i];
      // A leading + is stripped and true is passed to doLoad; for example, "+a.dxf" loads "a.dxf"
      // with true, and any other argument is passed unchanged with false.
      if (str.startsWith("+")) {
        fr.doLoad(str.substring(1), true);
      } else {
        fr.doLoad(str, false);
      }
    }
  }
}
