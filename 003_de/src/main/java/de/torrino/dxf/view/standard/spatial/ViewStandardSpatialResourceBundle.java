/*
 * Supplies display texts for ten preset spatial views through ListResourceBundle, which calls
 * getContents to build its key lookup.
 */
package de.torrino.dxf.view.standard.spatial;

import java.util.ListResourceBundle;

/**
 * Resources of the spatial views: the names of the preset views.
 */
public class ViewStandardSpatialResourceBundle extends ListResourceBundle
{
    /**
     * Each row pairs a lookup key with its text; a key not listed makes ResourceBundle.getString
     * throw MissingResourceException.
     */
    private static Object[][] resources = {
            {"vmVIEW_3TOP-NAME[ACTION]", "Top"},
            {"vmVIEW_3BOTTOM-NAME[ACTION]", "Bottom"},
            {"vmVIEW_3LEFT-NAME[ACTION]", "Left"},
            {"vmVIEW_3RIGHT-NAME[ACTION]", "Right"},
            {"vmVIEW_3FRONT-NAME[ACTION]", "Front"},
            {"vmVIEW_3BACK-NAME[ACTION]", "Back"},
            {"vmVIEW_3SWISO-NAME[ACTION]", "SW Isometric"},
            {"vmVIEW_3SEISO-NAME[ACTION]", "SE Isometric"},
            {"vmVIEW_3NWISO-NAME[ACTION]", "NW Isometric"},
            {"vmVIEW_3NEISO-NAME[ACTION]", "NE Isometric"},
    };

    @Override
    protected Object[][] getContents()
    {
        // The one shared static array is handed out as it is, not copied.
        return resources;
    }
}
