/*
 * Startable that starts the self-test on a new thread, so start returns at once.
 */
package de.torrino.dxf.swing;

final class SelfTestLauncher
  implements de.torrino.dxf.view.swing.combined.Startable
{
  final DxfFrameSwing frame;

  SelfTestLauncher(final DxfFrameSwing theFrame)
  {
    this.frame = theFrame;
  }

  @Override
  public final void start()
  {
    SelfTestTask t = new SelfTestTask(this);
    new Thread(t).start();
  }
}
