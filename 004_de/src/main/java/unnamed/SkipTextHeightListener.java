/*
 * Passes a changed skip text height, accepted as any Number, to setScale as a double; the view's
 * constructor calls the same setter with the initial value.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class SkipTextHeightListener
   implements PropertyChangeListener
{
   private AbstractColoredView view;

   SkipTextHeightListener(AbstractColoredView pView)
   {
      this.view = pView;
   }

   @Override
   public final void propertyChange(PropertyChangeEvent pEvt)
   {
      this.view.setScale ( ((Number)pEvt.getNewValue()).doubleValue());
   }

}
