/*
 * Turns a changed model line weight factor into the view's limit, scaled by 0.01 so that a factor
 * of 25 gives 0.25. This applies only while line weights are in use; otherwise the limit is set to
 * negative infinity.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class ModelLineWeightFactorListener
   implements PropertyChangeListener
{
   private ViewSettings settings;
   private AbstractColoredView view;

   ModelLineWeightFactorListener (AbstractColoredView pView, ViewSettings pSettings)
   {
      this.view = pView;
      this.settings = pSettings;
   }

   @Override
   public final void propertyChange (PropertyChangeEvent pEvt)
   {
      if (this.settings.isUsingLineWeight()) {
         this.view.setLimit(((Double) pEvt.getNewValue()).doubleValue() * 0.01D);
      }
      else {
         this.view.setLimit(Double.NEGATIVE_INFINITY);
      }
   }

}
