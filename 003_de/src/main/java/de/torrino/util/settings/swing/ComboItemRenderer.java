/*
 * Renders each combo entry as the default list label and adds the entry's localized description as
 * its tooltip and its localized icon, both looked up with the locale given at construction.
 */
package de.torrino.util.settings.swing;

import java.awt.Component;
import java.util.Locale;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

import unnamed.PreferenceValue;

/**
 * Renderer for the items. Just set the appropriate tooltip and icon
 */
final class ComboItemRenderer extends DefaultListCellRenderer
{
  private Locale locale;

  /**
   * The parent control argument is not stored; only the locale is kept.
   */
  ComboItemRenderer(ComboSettingControl parent, Locale locale)
  {
    this.locale = locale;
  }

  public final Component getListCellRendererComponent(JList list,
                                                      Object obj,
                                                      int idx,
                                                      boolean sel,
                                                      boolean foc)
  {
    JLabel lbl = (JLabel) super.getListCellRendererComponent(list, obj, idx, sel, foc);
    // A null entry keeps the plain default label; any other entry is cast to PreferenceValue, and
    // setIcon acts on this renderer, which is the label the superclass returned.
    if(obj != null)
    {
      PreferenceValue pv = (PreferenceValue) obj;
      lbl.setToolTipText(pv.getDescription(locale));
      setIcon(pv.getIcon(locale));
    }
    return lbl;
  }
}
