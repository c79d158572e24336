/*
 * English texts for three preview keys, each built from the PreviewManager class name, the ttt
 * segment and a suffix; the too-large text uses HTML for its line break.
 */
package de.torrino.dxf.view.swing;

import java.util.ListResourceBundle;

public class PreviewResourceBundle
  extends ListResourceBundle
{
    private static final Object[][] contents =
    {
      {"de.torrino.dxf.view.swing.PreviewManager#ttt#emptyFile", "File has now non-empty view"},
      {"de.torrino.dxf.view.swing.PreviewManager#ttt#fatFile", "<html>File is too large.<br/>See Options > Settings > Miscellaneous for changing the maximum allowed size."},
      {"de.torrino.dxf.view.swing.PreviewManager#ttt#wait", "Waiting for preview calculation..."}
    };

    /**
     * @return the contents (a two-dimensional array) of this resource bundle.
     * @see java.util.ListResourceBundle#getContents()
     */
    @Override
    protected Object[][] getContents()
    {
        // Returns the shared array itself.
        return PreviewResourceBundle.contents;
    }
}
