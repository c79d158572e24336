/*
 * Action whose label and tooltip come from resource keys stored as properties and are re-read in
 * setLocale. The constructors store keys and icons through setProperty, register the action with
 * I18n wrapped in a LocalizableHolder, then apply the default locale. With
 * SwingOptions.useTooltipKeys set, the tooltip also shows the key with its suffix removed.
 */
package de.torrino.gimmicks.swing;

import de.torrino.i18n.I18n;
import de.torrino.i18n.Localizable;
import de.torrino.i18n.LocalizableHolder;
import de.torrino.util.debug.Debug;

import java.util.Locale;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;

import unnamed.Config;

public abstract class LocalizedAction extends BaseAction implements Localizable {

  private Locale locale;

  private LocalizedAction(final String labelKey, final String tooltipKey,
                          final ImageIcon activeIcon, final ImageIcon inactiveIcon, final ImageIcon disabledIcon) {
    super();
    // DISABLED_ICON is left null on this path.
    initialize(labelKey, tooltipKey, activeIcon, inactiveIcon, (ImageIcon) null);
  }

  private void initialize(final String labelKey, final String tooltipKey, final ImageIcon activeIcon, final ImageIcon inactiveIcon, final ImageIcon disabledIcon) {
    setProperty("LABEL_RESOURCE_KEY", labelKey);
    setProperty("TOOLTIP_RESOURCE_KEY", tooltipKey);
    // fireChange repeats this as a SMALL_ICON event, so buttons pick up the icon.
    setProperty("ACTIVE_ICON", activeIcon);
    setProperty("INACTIVE_ICON", inactiveIcon);
    setProperty("DISABLED_ICON", disabledIcon);

    I18n.addLocalizationChangeListener(new LocalizableHolder(this));
    if (activeIcon != null) {
      Debug.trace("Load status of active icon %0: %1", labelKey, Integer.valueOf(activeIcon.getImageLoadStatus()));
    }
    if (inactiveIcon != null) {
      Debug.trace("Load status of inactive icon %0: %1", labelKey, Integer.valueOf(inactiveIcon.getImageLoadStatus()));
    }
    if (disabledIcon != null) {
      Debug.trace("Load status of disabled icon %0: %1", labelKey, Integer.valueOf(disabledIcon.getImageLoadStatus()));
    }
    // Runs last, after the keys are stored, so the first texts can be looked up.
    setLocale(I18n.getDefaultLocale());
  }

  public LocalizedAction(final String labelKey, final String tooltipKey, final ImageIcon icon) {
    this(labelKey, tooltipKey, icon, icon, null);
  }

  public LocalizedAction(final String baseName) {
    // For base name "open" the keys are "open-ICON[ACTION]", "open-ICON-INACT[ACTION]",
    // "open-ICON-DIS[ACTION]", "open-NAME[ACTION]" and "open-TTT[ACTION]". A missing active icon
    // key throws out of the constructor. A missing inactive one falls back to the active icon, and
    // a missing disabled one leaves it null.
    ImageIcon activeIcon = new ImageIcon(Config.getIconUrl(I18n.getString(baseName + "-ICON[ACTION]")));
    ImageIcon disabledIcon = null;
    ImageIcon inactiveIcon = activeIcon;
    try {
      inactiveIcon = new ImageIcon(Config.getIconUrl(I18n.getString(baseName + "-ICON-INACT[ACTION]")));
    } catch (MissingResourceException ignored) {
      // no inactive icon defined: the active icon is used
    }
    try {
      disabledIcon = new ImageIcon(Config.getIconUrl(I18n.getString(baseName + "-ICON-DIS[ACTION]")));
    } catch (MissingResourceException ignored) {
      // no disabled icon defined
    }
    initialize(baseName + "-NAME[ACTION]", baseName + "-TTT[ACTION]", activeIcon, inactiveIcon, disabledIcon);
  }

  @Override
  public void setLocale(final Locale loc) {
    this.locale = loc;
    Object labelKey = getValue("LABEL_RESOURCE_KEY");
    if (labelKey != null) {
      setProperty("LABEL_TEXT", I18n.getString(labelKey.toString(), loc));
    }

    Object tooltipKey;
    tooltipKey = getValue("TOOLTIP_RESOURCE_KEY");
    if (SwingOptions.useTooltipKeys) {
      if (tooltipKey != null) {
        String ttt = I18n.getString(tooltipKey.toString(), loc);
        String shownKey = tooltipKey.toString();
        // 12 is the length of "-TTT[ACTION]". With key "open-TTT[ACTION]" the tooltip becomes the
        // looked-up text followed by " [open]".
        if (shownKey.endsWith("-TTT[ACTION]")) {
          shownKey = shownKey.substring(0, shownKey.length() - 12);
        }
        setProperty("TOOLTIP_TEXT", String.format("%s [%s]", ttt, shownKey));
      }
      else {
        // Without a tooltip key, only the label key shows, e.g. "[open]" after removing the 13
        // characters of "-NAME[ACTION]".
        labelKey = getValue("LABEL_RESOURCE_KEY");
        if (labelKey != null) {
          String shownKey = labelKey.toString();
          if (shownKey.endsWith("-NAME[ACTION]")) {
            shownKey = shownKey.substring(0, shownKey.length() - 13);
          }
          setProperty("TOOLTIP_TEXT", String.format("[%s]", shownKey));
        }
      }
    }
    else if (tooltipKey != null) {
      setProperty("TOOLTIP_TEXT", I18n.getString(tooltipKey.toString(), loc));
    }
  }

  @Override
  public Locale getLocale() {
    return this.locale;
  }
}
