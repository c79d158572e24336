/*
 * Abstract localizable preference property marked as Swing-editable; the constructor only forwards
 * the base tag and basic name to the superclass.
 */
package unnamed;

import de.torrino.util.settings.AbstractBasicLocalizablePreferenceProperty;
import de.torrino.util.settings.swing.EditablePreferenceProperty;

public abstract class LocalizedEditableProperty extends AbstractBasicLocalizablePreferenceProperty
        implements EditablePreferenceProperty
{
    protected LocalizedEditableProperty(String i18nBaseTag, String basicName)
    {
        super(i18nBaseTag, basicName);
    }
}
