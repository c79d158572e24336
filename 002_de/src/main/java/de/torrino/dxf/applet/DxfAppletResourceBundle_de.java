/*
 * German translations of the keys in the base applet bundle, chosen by the resource lookup for
 * German locales. Non-ASCII letters are written as Unicode escapes.
 */
package de.torrino.dxf.applet;

import java.util.ListResourceBundle;

import unnamed.PathData;

public class DxfAppletResourceBundle_de extends ListResourceBundle
 implements PathData {
 /**
  * Mnemonics must be letters of the translated label, e.g. D for Datei and F for Fenster, so they
  * differ from the English ones. The %0 and %1 placeholders must survive translation.
  */
 static private Object[][] messages = {
  {"btAppDisplayFrame-NAME[ACTION]", "DXF-Viewer-Fenster anzeigen..."},
  {"errAppParseRead", "Syntaxfehler beim Lesen der Konfigurationsdatei %1:\n%0"},
  {"errAppConfigParser", "Parserkonfigurationsproblem beim Lesen der Konfigurationsdatei %1:\n%0"},
  {"errAppConfigIO", "Lesefehler beim Lesen der Konfigurationsdatei %1:\n%0"},
  {"errRestrictNoSave", "Applet hat nicht das Recht, lokale Dateien zu schreiben!"},
  {"errNoSaveFormat", "Speichern im Format %0 wird nicht unterst\u00fctzt!"},
  {"miCloseWindow-NAME[ACTION]", "Fenster schlie\u00dfen"},
  {"miCloseWindow-TTT[ACTION]", "Versteckt das Modellfenster"},
  {"miCloseWindow-MNEMO[ACTION]", "F"},
  {"miCloseWindow-ICON[ACTION]", "/de/torrino/gimmicks/resources/Close16.png"},
  {"menuFile-NAME[ACTION]", "Datei"},
  {"menuFile-MNEMO[ACTION]", "D"},
  {"menuSave-NAME[ACTION]", "Speichern"},
  {"menuSave-MNEMO[ACTION]", "S"},
  {"titleFrame", "DXF Viewer Applet %2: %1"},
  {"titleModel", "Modell"},
  {"titleLayer", "Layer"},
  {"tabLayer", "Layer"},
  {"tabViews", "Ansichten"},
  {"tabProjection", "Projektion"},
 };

 @Override
 public Object[][] getContents() {
  return messages;
 }
}
