/*
 * The German counterpart of ViewSwingSpatialResourceBundle, with the same ten keys. A
 * ResourceBundle lookup for a German locale picks this _de class ahead of the base bundle. The
 * cbBackclip text is the same in both languages.
 */
package de.torrino.dxf.view.swing.spatial;

import java.util.ListResourceBundle;

/**
 * German resources for the spatial swing view.
 */
public class ViewSwingSpatialResourceBundle_de
        extends ListResourceBundle
{

    /**
     * Every key of the base bundle is present here as well, so a German lookup never has to fall
     * back to the English table.
     */
    private final Object[][] contents;

    public ViewSwingSpatialResourceBundle_de()
    {
        super();

        contents = new Object[][]{
                {"cbBackclip", "Backclipping"},
                {"pmcLeft", "LINKS"},
                {"pmcTop", "OBEN"},
                {"tttProjReferenceDistance", "Abstand: %0; Ansichtsbreite: %2"},
                {"tttProjModelCenter", "Zentrum: %0; %1; %2 (Abstand: %3)"},
                {"tttProjFrontClipDist", "Front-Clip-Abstand: %0"},
                {"tttProjBackClipDist", "Back-Clip-Abstand: %0"},
                {"pmpViewBoth", "Beide"},
                {"pmpViewLeft", "Links"},
                {"pmpViewTop", "Oben"},
        };
    }

    @Override
    protected Object[][] getContents()
    {
        return contents;
    }
}
