/*
 * Starts a 2D DXF viewer, either embedded as an applet or in a separate frame. Class loading
 * registers the resource bundle and the Locale.US default. init picks a locale from the "language"
 * parameter and reads swapBW, framed and the frame size. It then either opens a DxfFrame with its
 * flag set to true and the document base, or reads the file from the page-relative URL into a 2D
 * panel inside a LowerArea. A failure in either branch is reported in an ErrorBox, and main opens
 * the frame from the command line with an optional path.
 */
package de.torrino.dxf.awt;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.FontConfig;
import de.torrino.dxf.view.awt.flat.SimpleCombinedPanel2DAwt;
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
public class DxfViewer2D extends Applet implements ViewerConstants {

    static {
        // Class-load setup, so that init and main both find the bundle and a default locale before
        // any component is created.
        de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.java3d.ResourceBundle");
        I18n.setDefaultLocale(LOCALES[DEFAULT_LANG]);
    }

    public DxfViewer2D() {
    }

    public void init() {
        setLayout(new BorderLayout());
        setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Runs before the frame is created, because the frame takes the default locale set here.
        setLanguage(getParameter("language"));

        String option;
        // Black unless swapBW is exactly "true"; the int is compared with white's RGB below to
        // choose the panel's Color.
        int color = Color.black.getRGB();
        if ((option = getParameter("swapBW")) != null
                && "true".equals(option)) {
            color = Color.white.getRGB();
        }

        String file = getParameter("file");
        String locOption = getParameter("framed");

        try {
            if (locOption != null && "true".equals(locOption)) {
                // The width defaults to 800, and a parsed value under 100 or a
                // NumberFormatException leaves it: "99" stays 800, "1200" gives 1200.
                int width = 800;
                String widthOption;
                if ((widthOption = getParameter("frameWidth")) != null) {
                    try {
                        int fw;
                        if ((fw = Integer.parseInt(widthOption)) >= 100) {
                            width = fw;
                        }
                    }
                    catch (NumberFormatException ex) {
                    }
                }

                // Same bounds as the width, with a default of 600.
                int height = 600;
                String heightOption;
                if ((heightOption = getParameter("frameHeight")) != null) {
                    try {
                        int fh;
                        if ((fh = Integer.parseInt(heightOption)) >= 100) {
                            height = fh;
                        }
                    }
                    catch (NumberFormatException ex) {
                    }
                }

                // Passes true where DxfViewer passes false; the frame gets the file name and
                // document base and is sized after creation.
                DxfFrame f = new DxfFrame(file, true, getDocumentBase());
                f.setLocale(I18n.getDefaultLocale());
                f.setSize(width, height);
                f.show();
            }
            else {
                // The stream comes from the file name resolved against the document base; any
                // exception from opening or parsing it is handled by the catch below.
                DxfFile dxf = new DxfFile(new URL(getDocumentBase(), file).openStream(), null, file, FontConfig.viewerSettings);
                SimpleCombinedPanel2DAwt combinedPanel = new SimpleCombinedPanel2DAwt(dxf, color == Color.white.getRGB() ? Color.white : Color.black);
                add(new LowerArea(combinedPanel));
            }

        }
        catch (Exception ex) {
            // A LocalizedException supplies text in the applet's locale, and a null or empty
            // message falls back to toString, so the error box always has text.
            String msg;
            if (ex instanceof LocalizedException) {
                msg = ((LocalizedException) ex).getMessage(getLocale());
            }
            else {
                msg = ex.getMessage();
            }

            if (msg == null || msg.length() == 0) {
                msg = ex.toString();
            }

            new ErrorBox(this, msg);
        }
    }

    public String getAppletInfo() {
        return APP_NAME + "\n" + VERSION + " (" + MAILTO + ")";
    }

    /**
     * The same parameters as the 3D viewer except perspective, six in all.
     */
    public String[][] getParameterInfo() {
        String pinfo[][] = {
            {"file", "URL", "DXF file to show in viewer (may be packed with zip/gzip)"},
            {"language", "ISO code", "language (only de_DE (german) and english are supported)"},
            {"framed", "boolean", "start viewer in frame when true"},
            {"frameWidth", "int", "width of frame in pixel (only used when framed=true)"},
            {"frameHeight", "int", "height of frame in pixel (only used when framed=true)"},
            {"swapBW", "boolean", "swap black and white when true"},
        };
        return pinfo;
    }

    /**
     * Sets the default locale to the LOCALES entry whose toString is the longest prefix of lang;
     * for example, "de_AT" selects Locale.GERMAN ("de"). A null lang or no matching prefix leaves
     * the default unchanged.
     */
    private static void setLanguage(final String lang) {
        if (lang != null) {
            // suche unterstützte Sprache
            int maxLen = 0;
            int langIdx = -1;
            for (int i = 0; i < LOCALES.length; i++) {
                String s = LOCALES[i].toString();
                if (lang.startsWith(s)) {
                    if (s.length() > maxLen) {
                        maxLen = s.length();
                        langIdx = i;
                        // No longer prefix can beat an exact match, so the loop stops here.
                        if (maxLen == lang.length()) {
                            break;
                        }
                    }
                }
            }
            if (langIdx >= 0) {
                I18n.setDefaultLocale(LOCALES[langIdx]);
            }
        }
    }

    /**
     * With no arguments the frame gets a null file; otherwise args[0] is the path. In both cases
     * no document base is passed.
     */
    public static void main(String[] args) {
        DxfFrame f;
        if (args.length > 0) {
            f = new DxfFrame(args[0], true, null);
        }
        else {
            f = new DxfFrame(null, true, null);
        }
        f.setSize(800, 600);
        f.show();
    }
}
