/*
 * A list bundle holding the text resources of the Swing helpers.
 */
package de.torrino.gimmicks.swing;

import java.util.ListResourceBundle;

/**
 * Resources of the Swing helpers.
 */
public class GimmicksSwingResourceBundle extends ListResourceBundle
{
    /**
     * The key is in the key-TTT[ACTION] form, which ResourcedAction reads as a tool tip.
     */
    private static Object[][] resources = {
            {"btCloseTab-TTT[ACTION]", "Close this tab"},
    };

    @Override
    protected Object[][] getContents()
    {
        return resources;
    }
}
