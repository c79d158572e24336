/*
 * Composite setting that loads and saves its children in order and builds either a tabbed view or
 * a plain grid editor for them. A tabbed group also persists which tab was selected, under the
 * group name plus "-TABIDX".
 */
package de.torrino.util.settings.swing;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.prefs.Preferences;

import java.util.Arrays;

public class SettingGroup implements Setting {
    private final Collection children = new LinkedList();
    private final String name;
    private final boolean tabbed;
    /**
     * Tab index that the tabbed view reads and writes; persisted only when the group is tabbed.
     */
    private int selectedTab;

    public SettingGroup(String name, boolean tabbed) {
        selectedTab = 0;
        this.name = name;
        this.tabbed = tabbed;
    }

    public SettingGroup(String name, boolean tabbed, Setting... settings) {
        this(name, tabbed);
        // A null varargs array leaves the group empty.
        if (settings != null) this.children.addAll(Arrays.asList(settings));
    }

    @Override
    public final Editor createEditor(Locale locale) {
        // Each call builds a fresh editor over the same children.
        if (tabbed)
            return new TabbedSettingsView(this, locale);
        else
            return new GroupEditor(this, locale);
    }

    @Override
    public final void load(Preferences preferences) {
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            Setting setting = (Setting) iterator.next();
            setting.load(preferences);
        }

        // Read after the children; a missing key keeps the current tab, which is 0 for a new
        // group.
        if (tabbed) selectedTab = preferences.getInt(name + "-TABIDX", selectedTab);
    }

    @Override
    public final void save(Preferences preferences) {
        for (Iterator iterator = children.iterator(); iterator.hasNext();) {
            Setting setting = (Setting) iterator.next();
            setting.save(preferences);
        }

        if (tabbed) preferences.putInt(name + "-TABIDX", selectedTab);
    }

    final String getName() {
        return name;
    }

    final Iterator childIterator() {
        return children.iterator();
    }

    /**
     * Children added after an editor is built don't appear in it, since GroupEditor reads them
     * only in its constructor.
     */
    protected final void addChild(Setting setting) {
        children.add(setting);
    }

    final int getSelectedTab() {
        return selectedTab;
    }

    final void setSelectedTab(int i) {
        selectedTab = i;
    }
}
