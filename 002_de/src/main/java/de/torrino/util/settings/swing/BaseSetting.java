/*
 * Joins the localized-name base with the Setting contract, passing both constructor strings
 * upward.
 */
package de.torrino.util.settings.swing;

import unnamed.LocalizedItem;

abstract class BaseSetting extends LocalizedItem implements Setting {
    protected BaseSetting(String name, String nameKey) {
        super(name, nameKey);
    }
}
