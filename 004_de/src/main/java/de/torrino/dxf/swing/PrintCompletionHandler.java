package de.torrino.dxf.swing;

import unnamed.TaskFinishListener;
import unnamed.BackgroundTask;

final class PrintCompletionHandler
implements TaskFinishListener
{
  private DxfFrameSwing frame;

  PrintCompletionHandler(final DxfFrameSwing mainFrame)
  {
    this.frame = mainFrame;
  }

  @Override
  public final void onPrintFinished(final BackgroundTask task)
  {
    try
    {
      task.checkFailure();
      frame.statusDisplay.showResourceMessage("msgPrintingOk");
    }
    catch (Throwable t)
    {
      frame.showError(t);
      frame.statusDisplay.setMessage((String)null);
    }
    finally
    {
      frame.statusDisplay.setProgress(0);
    }
  }
}
