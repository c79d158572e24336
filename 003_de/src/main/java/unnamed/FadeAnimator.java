package unnamed;

import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.ValueHolder;

import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Holds a value and provides a factory method which fades a component out
 * and calls a listener when done.
 */
public class FadeAnimator implements ValueHolder {

   /**
    * Factory method. Starts a fade-out animation lasting 1000 ms in steps of 50 ms.
    * @param animated object to be animated
    * @param listener listener which is called when time is up
    * @param step unused
    * @param time unused
    */
   public static void start(BalloonTip animated, ActionListener listener, int step, int time) {
      // The opacity is set before the component is shown, so it first appears at this value.
      animated.setAlpha(0.9999999F);
      animated.setVisible(true);
      Timer t;
         (t = new Timer(50, new FadeStep(50, 1000, animated, listener))).setRepeats(true);
         t.start();
   }

   private final DxfObjectBase value;

   public FadeAnimator(DxfObjectBase value) {
      this.value = value;
   }

   public boolean isHandleBased() {
      return true;
   }

   public DxfObjectBase getValue() {
      return value;
   }
}
