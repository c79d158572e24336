/*
 * Tabbed pane whose tabs each get a title component, TabTitleComponent. Every tab component is
 * wrapped in a TabComponentPanel, and indexOfTabComponent sees through that wrapper so a wrapped
 * child still resolves to its tab. The static listener, stroke and colors are shared with
 * CloseTabButton. A static block registers the package resource bundle with I18n when the class
 * loads.
 */
package de.torrino.gimmicks.swing;

import de.torrino.i18n.I18n;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Stroke;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class ClosableTabbedPane extends JTabbedPane {

  static {
    I18n.addAppResourceBase("de.torrino.gimmicks.swing.GimmicksSwingResourceBundle");
  }

  /**
   * One listener instance is attached to every close button.
   */
  static final MouseListener closeTabListener = new CloseTabListener();

  final static Stroke stroke = new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);

  final static Color highlightColor;
  final static Color accentColor;
  final static Color shadowColor;
  final static Color lightColor;

  static {
    // Dark red accent, with a darker shadow and a brighter light used by CloseTabButton for a
    // bevel.
    highlightColor = Color.white;
    accentColor = new Color(0xC0, 0, 0);
    shadowColor = accentColor.darker();
    lightColor = accentColor.brighter();
  }

  @Override
  public void insertTab(final String title, final Icon icon, final Component component, final String tip, final int index) {
    super.insertTab(title, icon, component, tip, index);
    // JTabbedPane's addTab methods also go through insertTab, so every tab gets a title component.
    // It passes through the overridden setTabComponentAt and ends up wrapped.
    setTabComponentAt(index, new TabTitleComponent(this));
  }

  @Override
  public void setTabComponentAt(final int index, final Component component) {
    // Null clears the tab component. Otherwise the pane stores the wrapper, not the component
    // given.
    super.setTabComponentAt(index, (component == null)
                                   ? (Component) null
                                   : new TabComponentPanel(this, component));
  }

  @Override
  public int indexOfTabComponent(final Component tabComponent) {
    // A wrapper, or null, is looked up directly. A child of a wrapper is looked up via its parent,
    // so it still finds its tab. Anything else gets the plain lookup, which yields -1 when the
    // component is no tab component.
    if ((tabComponent == null) || tabComponent instanceof TabComponentPanel) {
      return super.indexOfTabComponent(tabComponent);
    }

    Container parent;
    if (((parent = tabComponent.getParent()) != null) && parent instanceof TabComponentPanel) {
      return super.indexOfTabComponent(parent);
    }
    else {
      return super.indexOfTabComponent(tabComponent);
    }
  }
}
