package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Timer listener that lowers a panel's alpha from 1 to 0 over the duration,
 * then stops the timer and notifies the finish listener.
 *
 */
final class FadeTimerListener implements ActionListener {
  FadeTimerListener(final int delay, final int duration, final BalloonTip tabPanel, final ActionListener finishedListener) {
    this.step = delay;
    this.duration = duration;
    this.tabPanel = tabPanel;
    this.finishListener = finishedListener;
    this.elapsed = 0;
  }

  public final void actionPerformed(final ActionEvent e) {
    // elapsed grows before alpha is computed, so even the first tick shows alpha below 1.
    this.elapsed += this.step;

    // once alpha would drop to zero or below, we are done
    float alpha = -1f / this.duration * this.elapsed + 1f;
    // NaN occurs when duration and elapsed are both 0. It ends the fade just like reaching zero.
    if (alpha <= 0f || Float.isNaN(alpha)) {
      ((Timer)e.getSource()).stop();
      this.tabPanel.setAlpha(0f);
      // The finish listener receives the timer's own event.
      this.finishListener.actionPerformed(e);
      return;
    }
    this.tabPanel.setAlpha(alpha);
  }

  private int step;
  private int duration;
  private int elapsed;
  private BalloonTip tabPanel;
  private ActionListener finishListener;
}
