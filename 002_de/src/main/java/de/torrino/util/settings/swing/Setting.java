/*
 * A persistent preference that can also build its own editor for a locale.
 */
package de.torrino.util.settings.swing;

import java.util.Locale;

import unnamed.PersistentBean;

public interface Setting extends PersistentBean {
    Editor createEditor(Locale locale);
}
