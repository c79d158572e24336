/*
 * Supplies the English default texts for the DXF Swing view as a list resource bundle: action
 * labels, tooltips, mnemonics and icon paths, search dialog titles, names of resource tree nodes
 * and captions for font and image properties. A locale-specific bundle such as the German one
 * replaces these entries key by key for its locale.
 */
package de.torrino.dxf.view.swing;

import java.util.ListResourceBundle;

/**
 * Turns off the IDE inspection for hard-coded string literals, because these literals are the
 * texts being localized.
 */
@SuppressWarnings("HardCodedStringLiteral")
public class SwingBasicResourceBundle extends ListResourceBundle {
  /**
   * Each key ending in [ACTION] joins an action identifier with a part name (NAME, TTT, ICON or
   * MNEMO), so one action's label, tooltip, icon and mnemonic share a prefix. ICON values are
   * classpath resource paths.
   */
  static private Object[][] contents = {
      {"lbLayers-NAME[ACTION]", "Layers:"},
      {"lbInvert-NAME[ACTION]", "Invert"},
      {"lbInvert-TTT[ACTION]", "Inverts the layer visibilities"},
      {"lbSelectAll-NAME[ACTION]", "Show All"},
      {"lbSelectAll-TTT[ACTION]", "Makes all layers visible"},
      {"lbRevert-NAME[ACTION]", "Revert"},
      {"lbRevert-TTT[ACTION]", "Recreates the visibility as defined in the file"},
      {"headWarning", "WARNING: "},
      {"tbDxfTreeBackward-NAME[ACTION]", "Back"},
      {"tbDxfTreeBackward-TTT[ACTION]", "Go back to last selection"},
      {"tbDxfTreeBackward-ICON[ACTION]", "/de/torrino/gimmicks/resources/Backward16.png"},
      {"tbDxfTreeForward-NAME[ACTION]", "Forward"},
      {"tbDxfTreeForward-TTT[ACTION]", "Go forward to next selection"},
      {"tbDxfTreeForward-ICON[ACTION]", "/de/torrino/gimmicks/resources/Forward16.png"},
      {"miSearchForHandle-NAME[ACTION]", "Search for Handle"},
      {"miSearchForHandle-TTT[ACTION]", "Selects an Object via its Handle"},
      {"miSearchForHandle-MNEMO[ACTION]", "H"},
      {"titleSearchForHandle", "Search for Handle"},
      {"miSearchForLine-NAME[ACTION]", "Search for Line"},
      {"miSearchForLine-TTT[ACTION]", "Selects an Object via its line in the file"},
      {"miSearchForLine-MNEMO[ACTION]", "L"},
      {"titleSearchForLine", "Search for Line"},
      {"menuSearchForType-NAME[ACTION]", "Next Object of Type "},
      {"menuSearchForType-MNEMO[ACTION]", "T"},
      {"menuSearchForType-TTT[ACTION]", "Goes to the next object of a given type"},
      {"miTypeSearchAgain-NAME[ACTION]", "Search again for %0"},    // %0 is type
      {"miTypeSearchAgain-MNEMO[ACTION]", "A"},
      {"miTypeSearchAgain-TTT[ACTION]", "Searches again for the same type"},
      {"nodeResources", "Resources"},
      {"nodeResourceFonts", "Fonts"},
      {"nodeResourceImages", "Images"},
      {"propFontName", "Referenced Font Name"},
      {"propFontFont", "Associated Font"},
      {"propFontLocation", "Load Location of Font"},
      {"propFontSubst", "Is the font substituted?"},
      {"propImgFileLocation", "Location from DXF"},
      {"propImgLoadLocation", "Real Location"},
      {"propImgLoadState", "Image Load Status"},
    };

  /**
   * Returns the static array itself, which ListResourceBundle reads to build its key lookup.
   */
  @Override
  public Object[][] getContents() { return contents; }
}
