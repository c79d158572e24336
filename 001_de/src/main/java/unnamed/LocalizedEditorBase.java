/*
 * Base for settings editors that look up their label, tool tip and description once, at
 * construction. Each is an optional localized string found under the base tag plus the suffix
 * -NAME, -TTT or -DESCR. Validity reports true and the title is null unless a subclass overrides
 * them.
 */
package unnamed;

import de.torrino.util.settings.SettingsTools;
import de.torrino.util.settings.swing.EditorProvider;

import java.util.Locale;

public abstract class LocalizedEditorBase implements EditorProvider
{
    private final String labelText;
    private final String toolTipText;
    private final String description;

    protected LocalizedEditorBase(String i18nBaseTag, Locale locale)
    {
        labelText = SettingsTools.getOptionalI18nString(i18nBaseTag + "-NAME", locale);
        toolTipText = SettingsTools.getOptionalI18nString(i18nBaseTag + "-TTT", locale);
        description = SettingsTools.getOptionalI18nString(i18nBaseTag + "-DESCR", locale);
    }

    /**
     * Uses the property's base tag, so the property and its editor share keys.
     */
    protected LocalizedEditorBase(LocalizedEditableProperty prop, Locale locale)
    {
        this(prop.getBaseTag(), locale);
    }

    public boolean isValid()
    {
        return true;
    }

    public String getLabelText()
    {
        return labelText;
    }

    public String getTitleText()
    {
        return null;
    }

    public String getToolTipText()
    {
        return toolTipText;
    }

    public String getDescription()
    {
        return description;
    }
}
