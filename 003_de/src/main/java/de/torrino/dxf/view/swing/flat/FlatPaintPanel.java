/*
 * Opaque, non-double-buffered component that hands all painting to its FlatView.
 */
package de.torrino.dxf.view.swing.flat;

import java.awt.Graphics;

import javax.swing.JComponent;

import unnamed.DrawingDefaults;

final class FlatPaintPanel
  extends JComponent
{
  private FlatView view;

  FlatPaintPanel(FlatView view)
  {
    super();
    this.view = view;
    setDoubleBuffered(false);
    setOpaque(true);
    setMinimumSize(DrawingDefaults.DEFAULT_SIZE);
  }

  @Override
  public final void update(Graphics g) {
    // Paints directly, without the default background clear.
    paint(g);
  }

  @Override
  public final void paint(Graphics g)
  {
    view.paint(g);
  }
}
