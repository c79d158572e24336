/*
 * Standard-message listener that copies load and conversion timing messages posted through
 * MessageDisplay.addMessage to standard output; all other messages are ignored.
 */
package de.torrino.dxf.swing;

import de.torrino.util.debug.StandardListener;

final class TimingLogger
  implements StandardListener
{
  TimingLogger(final DxfFrameSwing dxfFrameSwing)
  {
  }

  @Override
  public final void standard(final String msg, final String location)
  {
    if (location.startsWith("de.torrino.dxf.view.swing.MessageDisplay.addMessage(")
        &&
       (msg.startsWith("Loading took ")
        ||
        msg.startsWith("Conversion took ")
       )
       )
    {
      System.out.println(msg);
    }
  }
}
