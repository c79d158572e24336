package de.torrino.gimmicks.swing;

import de.torrino.i18n.I18n;

import java.net.URL;
import java.util.MissingResourceException;

import javax.swing.Action;
import javax.swing.ImageIcon;

import unnamed.Config;

/**
 * A state shown to the user: name, tool tip and icon come from the resources key-NAME[ACTION],
 * key-TTT[ACTION] and key-ICON[ACTION]. The icon is also the value "ACTIVE_ICON", the name the
 * value "LABEL_TEXT".
 */
public abstract class VisibleState extends State {
    protected VisibleState(String key) {
        final String name = getResource(key + "-NAME[ACTION]");
        if (name != null) {
            putValue(Action.NAME, name);
            putValue("LABEL_TEXT", name);
        }
        final String toolTip = getResource(key + "-TTT[ACTION]");
        if (toolTip != null) {
            putValue(Action.SHORT_DESCRIPTION, toolTip);
        }
        final String iconName = getResource(key + "-ICON[ACTION]");
        final URL iconUrl = iconName == null ? null : Config.getIconUrl(iconName);
        if (iconUrl != null) {
            final ImageIcon icon = new ImageIcon(iconUrl);
            putValue(Action.SMALL_ICON, icon);
            putValue("ACTIVE_ICON", icon);
        }
    }

    private static String getResource(String key) {
        try {
            return I18n.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
