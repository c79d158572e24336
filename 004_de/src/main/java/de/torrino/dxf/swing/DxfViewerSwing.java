/*
 * Entry point for the viewer, both as an applet and as a desktop program. The static block sets
 * the debug mask and registers the application resource bundle before any instance exists. As an
 * applet, init reads parameters through Config and either opens a separate DxfFrameSwing or embeds
 * a SpatialViewPanel for one file. As a program, main reads preferences, may relaunch the JVM,
 * opens a frame and feeds it files, folders or a test mode taken from the arguments.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.i18n.LocalizedException;
import de.torrino.util.debug.Debug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.prefs.Preferences;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

import unnamed.Config;
import unnamed.CollectionUtils;
import unnamed.DrawStyle;
import unnamed.LayerGrouper;
import unnamed.JvmRelauncher;
import unnamed.UpdateChecker;

public class DxfViewerSwing
extends JApplet
implements Palette {
	static
	{
		de.torrino.util.debug.Debug.setMask(94L);
		de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
	}


  /**
   * Stored under the key RESTART_VIEWER with default false; main loads it from the user
   * preferences and, when it is true, lets JvmRelauncher restart the program.
   */
  static final de.torrino.util.settings.swing.BooleanPreference restartViewerSetting =
      new de.torrino.util.settings.swing.BooleanPreference("RESTART_VIEWER", "ppRestart", false);



  @Override
  public void init()
  {
    unnamed.Config.setApplet(this);
    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());
    setFont(new Font("SansSerif", Font.PLAIN, 12));

    final boolean swapBW = unnamed.Config.getBoolean("swapBW", false);
    final String fileName  = unnamed.Config.getString("file", (String)null);
    final boolean framed    = unnamed.Config.getBoolean("framed", false);

    try
    {
      if (framed)
      {
        final int width    = unnamed.Config.getInt("frameWidth",  800);
        final int height   = unnamed.Config.getInt("frameHeight", 600);
        final URL documentBase = getDocumentBase();

        de.torrino.dxf.swing.DxfFrameSwing frame = new DxfFrameSwing(null, documentBase, null);
        frame.setSize(width, height);

        frame.setVisible(true);
        if (fileName != null) frame.loadFile(new URL(documentBase, fileName).toString());
      }
      else
      {
        // Embedded mode: the file is resolved against the document base, parsed into a DxfFile and
        // shown in white or black style according to swapBW; the finally block closes the stream
        // even if parsing fails.
        InputStream dataStream = new URL(getDocumentBase(), fileName).openStream();
        try {
          DxfFile dfd = new DxfFile(dataStream);

          cp.add(new de.torrino.dxf.view.swing.spatial.SpatialViewPanel(dfd,
              swapBW ? DrawStyle.WHITE_STYLE
                     : DrawStyle.BLACK_STYLE,
              true, true));
        }
        finally {
          dataStream.close();
        }
      }
    }
    catch (Exception e)
    {
      String msg;
      if (e instanceof LocalizedException)
      {
        msg = ((LocalizedException)e).getMessage(getLocale());
      }
      else
      {
        msg = e.getMessage();
      }
      // Falls back to toString, so the dialog shows at least the exception class when the message
      // is null or empty.
      if (msg == null || msg.isEmpty()) msg = e.toString();

      JOptionPane.showMessageDialog(this, msg, de.torrino.i18n.I18n.getString("diaError"), JOptionPane.ERROR_MESSAGE);
    }
  }

  @Override
  public java.lang.String getAppletInfo()
  {
    return "Acme DXF Viewer\n2.21.43 (info@viewer.example)";
  }

  @Override
  public String[][] getParameterInfo()
  {
    return new String[][]{
      {"file", "URL", "DXF file to show in viewer (may be packed with zip/gzip)"},
      {"language", "ISO code", "language (only de_DE (german) and english are supported)"},
      {"framed", "boolean", "start viewer in frame when true"},
      {"frameWidth", "int", "width of frame in pixel (only used when framed=true)"},
      {"frameHeight", "int", "height of frame in pixel (only used when framed=true)"},
      {"swapBW", "boolean", "swap black and white when true"}
    };
  }

  public static void main(final String[] args)
  {
    // -lgcheck runs only the layer grouping check on the arguments from index 1 on, and returns
    // before preferences or any window are touched.
    if (args.length > 0 && "-lgcheck".equals(args[0]))
    {
      LayerGrouper.check(CollectionUtils.listRange(args, 1, args.length - 1));
      return;
    }

    Preferences pref;
    try {
      pref = Preferences.userNodeForPackage(DxfViewerSwing.class);
      restartViewerSetting.load(pref);
    }
    catch (SecurityException e) {
      de.torrino.util.debug.Debug.warning(e);
      pref = null;
    }
    
    if (restartViewerSetting.getBooleanValue()) {
      JvmRelauncher.relaunchIfLowHeap(
          DxfViewerSwing.class,
          args);
    }

    try {
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Acme DXF Viewer");
    }
    catch (SecurityException e) {
    }

    DxfFrameSwing frame = new DxfFrameSwing(null, null, pref);
    frame.setVisible(true);

    // Test modes need exactly two arguments, the flag and then a file name; they return before the
    // normal argument loop runs.
    if (args.length == 2)
    {
      if ("-selftest".equals(args[0]))
      {
        frame.runSelfTest(args[1]);
        return;
      }
      if ("-speedtest".equals(args[0]))
      {
        frame.runSpeedTest(args[1]);
        return;
      }
    }

    File lastFolder = null;
    // An argument with a leading "+" is loaded, minus the prefix, with the flag true; directories
    // are only remembered, with the last one winning; any other argument is loaded with false.
    for (final String s : args)
    {
      if (s.startsWith("+"))
      {
        final String fileName = s.substring(1);
        frame.loadFile(fileName, true);
      }
      else
      {
        final File f = new File(s);
        if (f.isDirectory())
        {
          lastFolder = f;
        }
        else
        {
          frame.loadFile(s, false);
        }
      }
    }

    // Once all files are loaded, the remembered folder becomes the load directory and openFiles
    // runs with it.
    if (lastFolder != null)
    {
    	DxfFrameSwing.loadDir.setFile(lastFolder);
    	frame.openFiles();
    }

    if (DxfFrameSwing.checkUpdate.getBooleanValue())
    {
      UpdateChecker.checkForUpdates(new VersionCallback(frame));
    }
  }
}
