/*
 * Menu or key action that asks the frame to run its pending command and sounds the system beep
 * only when runFrameCommand reports false.
 */
package de.torrino.dxf.swing;

import de.torrino.util.debug.Debug;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

final class BeepAction extends de.torrino.gimmicks.swing.ResourcedAction
{
  private DxfFrameSwing frame;
  BeepAction(final DxfFrameSwing mainFrame, final String name)
  {
    super(name);
    this.frame = mainFrame;
  }

  @Override
  public final void actionPerformed(final ActionEvent e)
  {
    if (frame.runFrameCommand() == false) {
      // Any Throwable from the beep is only logged as a warning, so it never escapes into the
      // Swing event thread.
      try {
        Toolkit.getDefaultToolkit().beep();
      }
      catch (Throwable t) {
        Debug.warnMessage("No beep: %0", t);
      }
    }
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }
}
