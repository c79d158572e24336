/*
 * Runs when the print background task finishes. throwIfFailed rethrows any failure, which goes to
 * the frame's error handling and clears the progress message; success prints msgPrintingOk.
 * Progress is reset to 0 in both cases.
 */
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
  public final void taskFinished(final BackgroundTask task)
  {
    try
    {
      task.throwIfFailed();
      frame.progressPanel.printMessage("msgPrintingOk");
    }
    catch (Throwable t)
    {
      frame.onError(t);
      frame.progressPanel.print((String)null);
    }
    finally
    {
      frame.progressPanel.setProgress(0);
    }
  }
}
