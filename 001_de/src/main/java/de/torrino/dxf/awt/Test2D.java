/*
 * Opens a minimal window that shows one DXF file in a 2D panel on a black background. Class
 * loading registers the resource bundle and sets Locale.US as the default. main passes the first
 * argument to the constructor and exits with status 1 on any failure, and closing the window exits
 * with status 0.
 */
package de.torrino.dxf.awt;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.view.awt.flat.SimpleCombinedPanel2DAwt;
import de.torrino.i18n.I18n;
import de.torrino.i18n.awt.RFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

/**
 * TEST
 *
 * @noinspection UseOfSystemOutOrSystemErr
 */
public class Test2D extends RFrame {

    private static Locale[] SUPPORTED_LOCALES = {
        Locale.US, Locale.GERMAN
    };
    private static int defaultLanguageIndex = 0;

    static {
        I18n.addAppResourceBase("de.torrino.dxf.java3d.ResourceBundle");
        I18n.setDefaultLocale(SUPPORTED_LOCALES[0]);
    }

    /**
     * The file is read before the window exists. A DxfFileException propagates to main, which exits
     * with status 1.
     */
    public Test2D(String file) throws DxfFileException {
        setLayout(new BorderLayout());
        DxfFile dxf = new DxfFile(file);
        // The background is fixed to black; there is no swapBW choice here.
        SimpleCombinedPanel2DAwt pane = new SimpleCombinedPanel2DAwt(dxf, Color.black);

        add(pane);

        setSize(800, 600);
        show();
        // The close listener is added after show and ends the JVM when the window closes.
        addWindowListener(new WindowAdapter() {
            public final void windowClosing(WindowEvent ev) {
                System.exit(0);
            }
        });
    }

    public static void main(String args[]) {

        try {
            // A missing argument throws at args[0] and also ends here with status 1.
            RFrame f = new Test2D(args[0]);
        } catch (Throwable ex) {
            ex.printStackTrace();
            System.exit(1);
        }
    }
}
