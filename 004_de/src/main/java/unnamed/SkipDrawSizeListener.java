package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to View_SkipDrawSize; a non-Number value throws ClassCastException.
 */
final class SkipDrawSizeListener
   implements PropertyChangeListener
{
   private AbstractColoredView view;

   SkipDrawSizeListener (AbstractColoredView pView)
   {
      this.view = pView;
   }

   @Override
   public final void propertyChange (PropertyChangeEvent pEvt)
   {
      // the new value is only read, it is not applied to the view
      ((Number) pEvt.getNewValue()).doubleValue();
   }

}
