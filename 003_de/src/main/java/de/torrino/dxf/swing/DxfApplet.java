/*
 * Applet entry point that reads its parameters through Config and then either opens a separate
 * viewer frame or embeds a view panel showing one DXF file. The static block registers the
 * resource bundle and creates the restart preference before any instance exists. init loads the
 * configuration first, because every later parameter lookup reads from it. Failures from either
 * path are turned into a localized error dialog instead of escaping.
 */
package de.torrino.dxf.swing;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.view.swing.spatial.SpatialViewPanel;
import de.torrino.i18n.I18n;
import de.torrino.i18n.LocalizedException;
import de.torrino.util.debug.Debug;
import de.torrino.util.settings.swing.BooleanPreference;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

import unnamed.Config;
import unnamed.DrawStyle;
import unnamed.DisplaySettings;

public final class DxfApplet extends JApplet
                             implements Palette
{
    /**
     * Boolean preference stored under "RESTART_VIEWER" with default false; it is created once in
     * the static block for the whole package.
     */
    final static BooleanPreference restartViewerSetting;

    static {
        Debug.trace(94L);
    	// Initialize Locale
        I18n.addAppResourceBase("de.torrino.dxf.swing.DxfResourceBundle");
        restartViewerSetting = new BooleanPreference("RESTART_VIEWER", "ppRestart", false);
    }

    /**
     * Initialization method that will be called after the applet is loaded
     * into the browser.
     */
    @Override
    public void init()
    {
        // Must run before the Config getters below, which read the values it loads.
        Config.load(this);
    	getContentPane().setLayout(new BorderLayout());
        setFont(new Font("SansSerif", Font.PLAIN, 12));
        boolean swapBW = Config.getBoolean("swapBW", false);

        String filename = Config.getString("file", null);
        boolean framed = Config.getBoolean("framed", false);
        try {
            // In framed mode the frame receives the applet's document base, so relative file names
            // resolve against the page.
            if (framed) {
        		int frameWidth = Config.getInt("frameWidth", 800);
        		int frameHeight = Config.getInt("frameHeight", 600);
                DxfFrameSwing fv = new DxfFrameSwing(null, getDocumentBase(), null);
                fv.setSize(frameWidth, frameHeight);
                fv.setVisible(true);
                // The file parameter is optional here, and without it the frame opens empty; a
                // name such as "a.dxf" is resolved against the document base.
                if (filename != null) fv.loadFile(new URL(getDocumentBase(), filename).toString());
            } else {
                // In embedded mode the stream is read directly and parsed into a DxfFile before
                // the panel is built.
                URL url = new URL(getDocumentBase(), filename);
                InputStream is = url.openStream();
                try {
                    DxfFile dxf = new DxfFile(is);
                    // swapBW true selects WHITE_STYLE; otherwise BLACK_STYLE is used.
                    DisplaySettings style = swapBW ? DrawStyle.WHITE_STYLE : DrawStyle.BLACK_STYLE;
                    SpatialViewPanel pane = new SpatialViewPanel(dxf, style, true, true);
                    getContentPane().add(pane);
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
        	String errorMessage;
            // A LocalizedException supplies its message in the applet's locale; any other
            // exception uses its plain message.
            if (e instanceof LocalizedException) {
            	errorMessage = ((LocalizedException)e).getMessage(getLocale());
            } else {
            	errorMessage = e.getMessage();
            }
            // Falls back to toString, so an exception with a null or empty message still shows at
            // least its class name in the dialog.
            if (errorMessage == null || errorMessage.isEmpty()) {
            	errorMessage = e.toString();
            }
            JOptionPane.showMessageDialog(this, errorMessage,
                    I18n.getString("diaError"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Applet information method.
     * @return the information for the applet.
     */
    @Override
    public String getAppletInfo()
    {
        return "Sample DXF Viewer\n2.21.53 (viewer@mail.example)";
    }

    /**
     * Describes every parameter that init reads, with its type and meaning, for hosts that query
     * applet parameters.
     */
    @Override
    public String[][] getParameterInfo() {
        String[][] pInfo =
        {
            { "file", "URL", "DXF file to show in viewer (may be packed with zip/gzip)"},
            { "language", "ISO code", "language (only de_DE (german) and english are supported)"},
            { "framed", "boolean", "start viewer in frame when true" },
            { "frameWidth", "int", "width of frame in pixel (only used when framed=true)" },
            { "frameHeight", "int", "height of frame in pixel (only used when framed=true)" },
            { "swapBW", "boolean", "swap black and white when true"},
        };
        return pInfo ;
    }
}
