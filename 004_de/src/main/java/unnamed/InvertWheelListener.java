/*
 * Passes a changed invert-wheel setting to the view's zoom handler; the new value must be a
 * Boolean, and a null value fails on unboxing.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class InvertWheelListener
   implements PropertyChangeListener
{
   private AbstractColoredView view;

   InvertWheelListener (AbstractColoredView pView)
   {
      this.view = pView;
   }

   @Override
   public final void propertyChange (PropertyChangeEvent pEvt)
   {
      this.view.getZoomHandler().setWheelInverted (((Boolean) pEvt.getNewValue()).booleanValue());
   }

}
