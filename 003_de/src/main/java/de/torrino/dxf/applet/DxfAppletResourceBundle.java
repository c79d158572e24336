/*
 * Supplies the default strings for the applet's actions, menus, error messages, window title and
 * tabs as a ListResourceBundle. The _de and _pt_BR variants use the same keys. In the error texts
 * %1 is placed where the configuration file name goes and %0 where the error text goes.
 */
package de.torrino.dxf.applet;

import java.util.ListResourceBundle;

import unnamed.Icons;

/**
 * Default localized strings.
 */
@SuppressWarnings({"StringConcatenation"})
public class DxfAppletResourceBundle extends ListResourceBundle implements Icons
{

  // Each row pairs a key with its value. The ICON entry holds a classpath resource path rather
  // than display text, so it must stay a valid path in every locale.
  private static Object[][] contents = {
    {"btAppDisplayFrame-NAME[ACTION]", "Show DXF Viewer window..."},
    {"errAppParseRead", "Syntax error while reading of configuration file %1:\n%0"},
    {"errAppConfigParser", "Parser configuration problem during prepartion of reading configuration file %1:\n%0"},
    {"errAppConfigIO", "I/O error while reading configuration file %1:\n%0"},
    {"errRestrictNoSave", "Applet is not allowed to write to the local file system!"},
    {"errNoSaveFormat", "Saving in format %0 is not supported!"},

    {"miCloseWindow-NAME[ACTION]", "Close Window"},
    {"miCloseWindow-TTT[ACTION]", "Hides the model window"},
    {"miCloseWindow-MNEMO[ACTION]", "C"},
    {"miCloseWindow-ICON[ACTION]", "/de/torrino/gimmicks/resources/Close16.png"},

    {"menuFile-NAME[ACTION]", "File"},
    {"menuFile-MNEMO[ACTION]", "F"},
    {"menuSave-NAME[ACTION]", "Save"},
    {"menuSave-MNEMO[ACTION]", "S"},
    {"titleFrame", "DXF Viewer Applet %2: %1"},

    {"titleModel", "Model"},
    {"titleLayer", "Layer"},
    {"tabLayer", "Layer"},
    {"tabViews", "Views"},
    {"tabProjection", "Projection"},
  };

  @Override
  public Object[][] getContents()
  {
    // The static array is returned as is, and ListResourceBundle builds its lookup table from it
    // on first access.
    return contents;
  }
}
