package de.torrino.util.settings.swing;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Base editor that holds child editors and forwards apply and detach to each in insertion order.
 * Its own name is shown as a border title instead of a label.
 */
abstract class CompositeEditor extends SettingsItem {
    private final Collection children = new LinkedList();

    public CompositeEditor(String key, Locale locale) {
        super(key, locale);
    }

    @Override
    public final String getLabel() {
        // Returning null makes GroupEditor give this editor no side label and frame it with
        // getBorderTitle instead.
        return null;
    }

    @Override
    public final String getBorderTitle() {
        return super.getLabel();
    }

    @Override
    public final void apply() {
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            Editor editor = (Editor) iterator.next();
            editor.apply();
        }

    }

    @Override
    public final void detach() {
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            Editor editor = (Editor) iterator.next();
            editor.detach();
        }

    }

    protected final void addChild(Editor c) {
        children.add(c);
    }
}
