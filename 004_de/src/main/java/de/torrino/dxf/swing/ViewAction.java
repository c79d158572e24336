/*
 * Action that refreshes the frame's view panel through viewPanel.refresh; it reads frame.viewPanel
 * on every invocation rather than capturing the panel once.
 */
package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;

final class ViewAction extends de.torrino.gimmicks.swing.ResourcedAction
{
  private DxfFrameSwing frame;


  ViewAction(final DxfFrameSwing mainFrame, final String name)
  {
    super(name);
    this.frame = mainFrame;
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    frame.viewPanel.refresh();
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
