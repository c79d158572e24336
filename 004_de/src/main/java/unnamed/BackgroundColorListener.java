/*
 * Forwards a changed background color setting to setBackgroundColor, which ignores null values and
 * colors equal to the current one.
 */
package unnamed;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class BackgroundColorListener
   implements PropertyChangeListener
{
   private AbstractColoredView view;

   BackgroundColorListener (AbstractColoredView pView)
   {
      this.view = pView;
   }

   @Override
   public final void propertyChange (PropertyChangeEvent pEvt)
   {
      view.setBackgroundColor ((Color) pEvt.getNewValue());
   }

}
