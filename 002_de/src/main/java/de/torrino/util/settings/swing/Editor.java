/*
 * Contract for settings editors: a component plus label texts, apply to commit, detach to
 * unregister.
 */
package de.torrino.util.settings.swing;

import javax.swing.JComponent;

public interface Editor {
    String getLabel();

    String getBorderTitle();

    String getToolTip();

    JComponent getComponent();

    void apply();

    void detach();
}
