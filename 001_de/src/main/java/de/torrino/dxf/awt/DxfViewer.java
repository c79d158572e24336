/*
 * Starts a 3D DXF viewer, either inside the page as an applet or in a separate window. Class
 * loading registers the resource bundle and makes Locale.US the default locale. init may then
 * replace that locale from the "language" parameter and reads the swapBW, framed, frame size and
 * perspective parameters. It then either opens a DxfFrame given the file name and document base,
 * or reads the file itself into a 3D panel wrapped in a LowerArea. Any exception from either
 * branch is shown in an ErrorBox. main opens the same frame from the command line, with an
 * optional file path.
 */
package de.torrino.dxf.awt;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.view.awt.spatial.SimpleCombinedPanel3DAwt;
import de.torrino.gimmicks.awt.ErrorBox;
import de.torrino.gimmicks.awt.LowerArea;
import de.torrino.i18n.I18n;
import de.torrino.i18n.LocalizedException;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.net.URL;

/**
 * DXFViewer applet/application.
 *
 * @noinspection ClassWithoutLogger
 */
public class DxfViewer extends Applet implements ViewerConstants {

    static {
        // Runs once when the class loads, so init and main both find the bundle and a default
        // locale before any localized component is built.
        de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.java3d.ResourceBundle");
        de.torrino.i18n.I18n.setDefaultLocale(LOCALES[DEFAULT_LANG]);
    }

    private int state;

    public DxfViewer() {
     }

    public void init() {
        setLayout(new BorderLayout());
        setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Must run before the frame is built, because the frame copies the default locale chosen
        // here.
        setLanguage(getParameter("language"));

        String option = null;
        state = 0;
        option = getParameter("swapBW");
        // Kept as an RGB int and compared with white's RGB below to pick the panel's Color; any
        // swapBW value other than exactly "true" keeps black.
        int color = Color.black.getRGB();
        if (option != null && option.equals("true"))
            color = Color.white.getRGB();

        String file = getParameter("file");
        String locOption = getParameter("framed");
        String persOption = getParameter("perspective");
        // Perspective is on unless the parameter is present and not exactly "true": absent gives
        // true, while "false" or "TRUE" give false.
        boolean perspective = (persOption == null) || persOption.equals("true");

        try {
            if (locOption != null && locOption.equals("true")) {
                // The width defaults to 800, and a value under 100 or unparsable text is ignored:
                // "50" or "abc" keep 800, "1024" gives 1024.
                int width = 800;
                String widthOption;
                if ((widthOption = getParameter("frameWidth")) != null)
                    try {
                        int fw;
                        if ((fw = Integer.parseInt(widthOption)) >= 100)
                            width = fw;
                    } catch (NumberFormatException ex) {
                    }

                // Same rule as the width, with a default of 600.
                int height = 600;
                String heightOption;
                if ((heightOption = getParameter("frameHeight")) != null)
                    try {
                        int fh;
                        if ((fh = Integer.parseInt(heightOption)) >= 100)
                            height = fh;
                    } catch (NumberFormatException ex) {
                    }

                // Passes the raw file name and the document base for resolving it, with false for
                // the flag that DxfViewer2D sets to true.
                DxfFrame f = new DxfFrame(file, false, getDocumentBase(), perspective);
                // The frame locale follows the locale chosen from the "language" parameter.
                f.setLocale(I18n.getDefaultLocale());
                f.setSize(width, height);
                f.show();
            } else {
                // The file name is resolved against the page's document base; a malformed or
                // unreachable URL, or a read error, ends in the catch below.
                DxfFile dxf = new DxfFile(new URL(getDocumentBase(), file).openStream(), null, file, FontConfig.viewerSettings);
                SimpleCombinedPanel3DAwt combinedPanel = new SimpleCombinedPanel3DAwt(dxf, color == Color.white.getRGB() ? Color.white : Color.black);
                // The perspective parameter is applied to the panel's view after construction.
                combinedPanel.getView().setPerspective(perspective);
                add(new LowerArea(combinedPanel));
            }
        } catch (Exception ex) {
            // A LocalizedException gives a localized message. An empty or null message falls back
            // to toString, so the error box is never blank.
            String msg;
            if (ex instanceof LocalizedException)
                msg = ((LocalizedException)ex).getMessage(getLocale());
            else
                msg = ex.getMessage();

            if (msg == null || msg.length() == 0)
                msg = ex.toString();

            new ErrorBox(this, msg);
        }
    }

    /**
     * Name and version go on separate lines, followed by the contact string in parentheses.
     */
    public String getAppletInfo() {
        return APP_NAME + "\n" + VERSION + " (" + MAILTO + ")";
    }

    /**
     * Describes the seven parameters that init reads, each with its name, type and meaning.
     */
    public String[][] getParameterInfo() {
        String pinfo[][] = {
            {"file", "URL", "DXF file to show in viewer (may be packed with zip/gzip)"},
            {"language", "ISO code", "language (only de_DE (german) and english are supported)"},
            {"framed", "boolean", "start viewer in frame when true"},
            {"frameWidth", "int", "width of frame in pixel (only used when framed=true)"},
            {"frameHeight", "int", "height of frame in pixel (only used when framed=true)"},
            {"swapBW", "boolean", "swap black and white when true"},
            {"perspective", "boolean", "draw perspective when true"},
        };
        return pinfo;
    }

    /**
     * Makes the LOCALES entry whose toString is the longest prefix of lang the default locale. For
     * example, "de_DE" starts with "de" and selects Locale.GERMAN, while "en" does not start with
     * "en_US" and leaves the default unchanged. The default also stays when lang is null.
     */
    private static void setLanguage(final String lang) {
        if (lang != null) {
            // search supported language
            int maxLen = 0;
            int langIdx = -1;
            for (int i = 0; i < LOCALES.length; i++) {
                String s = LOCALES[i].toString();
                if (lang.startsWith(s)) {
                    if (s.length() > maxLen) {
                        maxLen = s.length();
                        langIdx = i;
                        // An exact match cannot be beaten by a longer prefix, so the search stops
                        // early.
                        if (maxLen == lang.length()) {
                            break;
                        }
                    }
                }
            }
            if (langIdx >= 0)
                I18n.setDefaultLocale(LOCALES[langIdx]);
        }
    }    

    /**
     * The first argument, if any, is the file path; otherwise null is passed. This is the
     * three-argument DxfFrame constructor, without a document base or perspective value.
     */
    public static void main(String[] args) {
        DxfFrame f;
        if (args.length > 0) {
            f = new DxfFrame(args[0], false, null);
        } else {
            f = new DxfFrame(null, false, null);
        }
        f.setSize(800, 600);
        f.show();
    }    
}
