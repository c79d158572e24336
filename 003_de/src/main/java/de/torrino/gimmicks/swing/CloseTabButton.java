/*
 * Close button drawn as an X. While hovered it shows a red square whose bevel edges swap between
 * light and dark while pressed, so it looks sunk in. Hover state is set from outside through
 * setHovered, which repaints only on a real change. updateUI is empty, so a look-and-feel switch
 * does not replace the BasicButtonUI set in the constructor.
 */
package de.torrino.gimmicks.swing;

import de.torrino.i18n.I18n;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicButtonUI;

final class CloseTabButton extends JButton {

  private boolean hovered;

  public CloseTabButton() {
    super();
    // Basic UI and no filled content area leave painting of the face to paintComponent.
    setUI(new BasicButtonUI());
    setPreferredSize(new Dimension(15, 15));
    setToolTipText(I18n.getString("btCloseTab-TTT[ACTION]"));
    setFocusable(false);
    setBorder(null);
    setContentAreaFilled(false);
    addMouseListener(ClosableTabbedPane.closeTabListener);
  }

  public final void setHovered(final boolean flag) {
    if (flag != this.hovered) {
      this.hovered = flag;
      repaint();
    }
  }

  @Override
  protected final void paintComponent(final Graphics g) {
    super.paintComponent(g);

    // Works on a copy so the stroke and antialiasing hint do not leak to other painting. The copy
    // is disposed in finally even if drawing throws.
    Graphics2D g2d = (Graphics2D) g.create();
    try {
      final boolean isPressed = getModel().isPressed();

      final int w = getWidth();
      final int h = getHeight();
      if (this.hovered) {
        g2d.setColor(ClosableTabbedPane.accentColor);
        // Insets of 2 px on each side, e.g. on a 15x15 button the square covers x 2 to 12.
        g2d.fillRect(2, 2, w - 2 - 2, h - 2 - 2);

        // Top and left edges are light when up and dark when pressed; the bottom and right edges
        // at 609 take the opposite color.
        g2d.setColor(isPressed ? ClosableTabbedPane.shadowColor : ClosableTabbedPane.lightColor);
        g2d.drawLine(2, 2, w - 2 - 1, 2);
        g2d.drawLine(2, 3, 2, h - 2 - 1);

        g2d.setColor(isPressed ? ClosableTabbedPane.lightColor : ClosableTabbedPane.shadowColor);
        g2d.drawLine(3, h - 2 - 1, w - 2 - 1, h - 2 - 1);
        g2d.drawLine(w - 2 - 1, 3, w - 2 - 1, h - 2 - 2);

        g2d.setColor(ClosableTabbedPane.highlightColor);
      }
      else {
        g2d.setColor(getForeground());
      }
      g2d.setStroke(ClosableTabbedPane.stroke);
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      // For 15x15, size is 15-8-1 = 6, so the diagonals run from (4,4) to (10,10) with integer
      // division. At 9 px or less nothing is drawn.
      final int size = Math.min(w, h) - 8 - 1;
      if (size > 0) {
        g2d.drawLine((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
        g2d.drawLine((w + size) / 2, (h - size) / 2, (w - size) / 2, (h + size) / 2);
      }
    } finally {
      g2d.dispose();
    }
  }

  @Override
  public final void updateUI() {
  }

}
