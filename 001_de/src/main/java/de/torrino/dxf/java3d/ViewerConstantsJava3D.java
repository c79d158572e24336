package de.torrino.dxf.java3d;

import java.awt.Color;
import java.util.Locale;

/**
 * This interface collects the constants, that the viewer uses.
 */
public interface ViewerConstantsJava3D {

  /**
   * The name of the application.
   */
  public static final String APP_NAME = "DxfViewer";

  /**
   * The version of the application.
   */
  public static final String VERSION = "2.00.00 (prerelease)";

  /**
   * The mail address of the author.
   */
  public static final String MAILTO = "author@viewer.example";

  // Colors

  /**
   * The color for the loading state.
   */
  public static final Color READ_COLOR = Color.red;

  /**
   * The color for the converting state.
   */
  public static final Color CONV_COLOR = Color.blue;

  /**
   * The color for the storing state.
   */
  public static final Color SAVE_COLOR = Color.red;

  /**
   * The default background color.
   */
  public static final Color DEFAULT_BACKGROUND_COLOR = Color.black;

  /**
   * The color of the mouse manipulators.
   */
  public static final Color DEFAULT_MANIPULATOR_COLOR = Color.red;



  /**
   * Name of the system property which specifies the language to use.
   */
  public static final String LANG_PROPERTY = "dxfview.language";

  /**
   * Constant for English language
   */
  public static final int LANG_ENGLISH = 0;

  /**
   * Constant for German language
   */
  public static final int LANG_GERMAN = 1;

  /**
   * Number of supported languages
   */
  public static final int SUPPORTED_LANGUAGES = 2;

  /**
   * The array is indexed by LANG_ENGLISH and LANG_GERMAN, so its order must match those constants
   * and its length must equal SUPPORTED_LANGUAGES. Locale.GERMAN selects ResourceBundle_de;
   * Locale.US has no US-specific bundle and falls back to the English one.
   */
  public static final Locale[] LOCALES = new Locale[] {
    Locale.US,
    Locale.GERMAN,
  };

  /**
   * Default language to use if no language is specified by system variable
   * LANG_PROPERTY
   * 
   * @see LANG_PROPERTY
   */
  public static final int DEFAULT_LANG = LANG_ENGLISH;

}
