/*
 * Drives a linear fade-out from a repeating Swing Timer. Each tick lowers the target's alpha, and
 * once it reaches zero the step stops the timer, sets alpha to zero and forwards the event to the
 * listener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

final class FadeStep implements ActionListener {
   private int elapsed;
   private int stepSize;
   private int duration;
   private BalloonTip target;
   private ActionListener listener;

   FadeStep(int stepSize, int duration, BalloonTip target, ActionListener listener) {
      this.stepSize = stepSize;
      this.duration = duration;
      this.target = target;
      this.listener = listener;

      elapsed = 0;
   }

   public final void actionPerformed(ActionEvent e) {
      elapsed += stepSize;
      float f;
      // Alpha is 1 - elapsed/duration. With step 50 and duration 1000, the first tick gives 0.95,
      // and the fade ends once elapsed reaches about 1000. A zero duration gives negative infinity
      // or NaN, which also ends the fade at once.
      if (!((f = -1.0f / duration * elapsed + 1.0f) <= 0.0f) && !Float.isNaN(f)) {
         target.setAlpha(f);
      } else {
         ((Timer) e.getSource()).stop();
         target.setAlpha(0.0f);
         listener.actionPerformed(e);
      }
   }

}
