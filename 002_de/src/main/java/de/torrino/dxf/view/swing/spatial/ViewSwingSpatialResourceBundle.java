/*
 * The English ListResourceBundle for the spatial Swing view. It maps the keys for the back-clip
 * check box, the corner labels, the projection tooltips and the view menu entries to text. The %n
 * markers are positional placeholders filled in by whatever formats these strings.
 */
package de.torrino.dxf.view.swing.spatial;

import java.util.ListResourceBundle;

/**
 * English resources for the spatial swing view.
 */
public class ViewSwingSpatialResourceBundle
        extends ListResourceBundle
{

    /**
     * The table is built once per instance in the constructor, and getContents returns this same
     * array each time.
     */
    private final Object[][] contents;

    public ViewSwingSpatialResourceBundle()
    {
        super();

        contents = new Object[][]{
                {"cbBackclip", "Backclipping"},
                {"pmcLeft", "LEFT"},
                {"pmcTop", "TOP"},
                {"tttProjReferenceDistance", "Distance: %0; View Width: %2"},
                {"tttProjModelCenter", "Center: %0; %1; %2 (Distance: %3)"},
                {"tttProjFrontClipDist", "Front Clip Distance: %0"},
                {"tttProjBackClipDist", "Back Clip Distance: %0"},
                {"pmpViewBoth", "Both"},
                {"pmpViewLeft", "Left"},
                {"pmpViewTop", "Top"},
        };
    }

    @Override
    protected Object[][] getContents()
    {
        return contents;
    }
}
