/*
 * German texts for the same three keys as PreviewResourceBundle; the _de suffix makes
 * ResourceBundle lookup pick this class for German locales and fall back to the base bundle for
 * keys it lacks.
 */
package de.torrino.dxf.view.swing;

import java.util.ListResourceBundle;

public class PreviewResourceBundle_de
  extends ListResourceBundle
{
    private static final Object[][] contents =
        {
          {"de.torrino.dxf.view.swing.PreviewManager#ttt#emptyFile", "Datei definiert keine nicht-leeren Anssichten"},
          {"de.torrino.dxf.view.swing.PreviewManager#ttt#fatFile", "<html>Datei ist zu gro\u00df.<br/>Anpassen unter Optionen > Einstellungen > Verschiedenes."},
          {"de.torrino.dxf.view.swing.PreviewManager#ttt#wait", "Warte auf Vorschauberechnung..."}
        };

    /**
     * @return the contents (a two-dimensional array) of this resource bundle.
     * @see java.util.ListResourceBundle#getContents()
     */
    @Override
    protected Object[][] getContents()
    {
        // Returns the shared array itself.
        return PreviewResourceBundle_de.contents;
    }
}
