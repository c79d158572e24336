/*
 * Action that asks the whole frame to repaint through Component.repaint, which only schedules a
 * paint on the Swing event thread.
 */
package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;

final class RepaintAction extends de.torrino.gimmicks.swing.ResourcedAction
{
  private DxfFrameSwing frame;

  RepaintAction(final DxfFrameSwing mainFrame, final String name)
  {
    super(name);
    this.frame = mainFrame;
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    frame.repaint();
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
