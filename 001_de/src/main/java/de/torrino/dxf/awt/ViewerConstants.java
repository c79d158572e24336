package de.torrino.dxf.awt;

import java.awt.Color;
import java.util.Locale;

/**
 * Constants for ViewerApplet.
 */
public interface ViewerConstants {

    /**
     * the application name.
     */
    String APP_NAME = "DxfViewer";

    /**
     * the version string.
     */
    String VERSION = "2.00.00 (prerelease)";

    /**
     * the email address.
     */
    String MAILTO = "contact@viewer.example";

    /**
     * the color while reading a file.
     */
    Color READ_COLOR = Color.red;

    /**
     * the color while converting the file.
     */
    Color CONV_COLOR = Color.blue;

    /**
     * the color while writing a file.
     */
    Color SAVE_COLOR = Color.red;

    /**
     * default background color.
     */
    Color DEFAULT_BACKGROUND_COLOR = Color.black;

    /**
     * default manipulator color.
     */
    Color DEFAULT_MANIPULATOR_COLOR = Color.red;

    /**
     * the java property for language settings.
     */
    String LANG_PROPERTY = "dxfview.language";

    /**
     * English language index.
     */
    int LANG_ENGLISH = 0;
    /**
     * German language index.
     */
    int LANG_GERMAN = 1;

    /**
     * the number of supported languages.
     */
    int SUPPORTED_LANGUAGES = 2;
    /**
     * supported locales.
     */
    Locale[] LOCALES = {
        Locale.US, Locale.GERMAN
    };
    /**
     * default language.
     */
    int DEFAULT_LANG = LANG_ENGLISH;
}
