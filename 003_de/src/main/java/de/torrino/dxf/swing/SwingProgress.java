/*
 * Feeds progress into the frame's progressPanel as two passes that each fill half the bar; count
 * is the number of passes started.
 */
package de.torrino.dxf.swing;

import unnamed.ProgressListener;

final class SwingProgress implements ProgressListener {
  private int count;
  private DxfFrameSwing swing;

  SwingProgress(DxfFrameSwing swing) {
    this.swing = swing;
    this.count = 0;
  }

  @Override
  public final void startProgress() { count++; }

  @Override
  public final void setProgress(double d) {
    // Example: with count 1 and d 0.5, the bar is set to 0.75.
    swing.progressPanel.setProgress(0.5*count + 0.5*d);
  }

  @Override
  public final void setProgressRatio(long i1, long i2) {
    swing.progressPanel.setProgressRatio(i1 + count*i2,2*i2);
  }
}
