/*
 * Progress listener that maps progress within one pass onto the frame's progress panel, using the
 * number of startProgress calls so far as the pass index.
 */
package de.torrino.dxf.swing;

import unnamed.ProgressListener;

// Spreads progress over two passes, each covering one half of the range.
final class ProgressCounter implements ProgressListener
{
  private DxfFrameSwing frame;
  private int count;

  ProgressCounter(final DxfFrameSwing mainFrame)
  {
    this.frame = mainFrame;
    count = 0;
  }

  @Override
  public final void startProgress()
  {
    ++count;
  }

  @Override
  public final void setProgress(final double progress)
  {
    // count starts at 0, so the first pass covers 0 to 0.5; with count 1 and progress 0.4 the
    // panel shows 0.5 + 0.2 = 0.7.
    frame.progressPanel.setProgress(count * 0.5 + progress / 2);
  }

  @Override
  public final void setProgressRatio(long amount, long max)
  {
    // Example: with count 0, amount 30 and max 100, the panel gets 30 of 200.
    frame.progressPanel.setProgressRatio(count * max + amount, 2 * max);
  }
}
