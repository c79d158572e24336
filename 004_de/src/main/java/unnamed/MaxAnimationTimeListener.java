/*
 * Passes a changed maximum animation time, which must arrive as a Long, to setMaxAnimationTime,
 * which clamps negative values to zero.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class MaxAnimationTimeListener implements PropertyChangeListener
{
   private AbstractColoredView view;

   MaxAnimationTimeListener (AbstractColoredView pView)
   {
      this.view = pView;
   }

   @Override
   public final void propertyChange (PropertyChangeEvent pEvt)
   {
      this.view.setMaxAnimationTime(((Long) pEvt.getNewValue()).longValue());
   }

}
