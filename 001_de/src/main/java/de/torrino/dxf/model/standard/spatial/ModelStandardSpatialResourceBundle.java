package de.torrino.dxf.model.standard.spatial;

import java.util.ListResourceBundle;

/**
 * This is a messages container with multilanguage support for warnings
 * and messages specific for the spatial model.
 * The <code>ResourceBundle</code> assigns a symbolic name to each message text.
 * This message can be retrieved through a call of {@link java.util.ResourceBundle#getString(String)}
 * from the appropriate locale variant of this class.
 */

public class ModelStandardSpatialResourceBundle extends ListResourceBundle
{
    @Override
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * %0 is the block name and %1 the external file; translations must keep both placeholders.
     */
    private static final Object[][] contents =
        {
            {
                // message for unsupported blocks that refer to an external file
                "warn!XRefUnsupported", "BLOCK '%0' referencing external file '%1' is not converted!"
            }
        };


}
