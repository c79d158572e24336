package de.torrino.dxf.model.standard.spatial;

import java.util.ListResourceBundle;

/**
 * This is a messages container with multilanguage support for warnings
 * and messages specific for the spatial model converter.
 */

public class ModelStandardSpatialResourceBundle_de extends ListResourceBundle
{
    @Override
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * German variant. Its keys must match the base bundle, and it must keep the %0 and %1
     * placeholders.
     */
    private static final Object[][] contents =
        {
            {
                // message for unsupported blocks that refer to an external file
                "warn!XRefUnsupported", "Der BLOCK '%0', der die externe Datei '%1' referenziert, wird nicht konvertiert!"
            }
        };


}
