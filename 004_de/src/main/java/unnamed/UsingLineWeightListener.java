/*
 * When line weights are switched on, sets the view's limit to the current model line weight factor
 * times 0.01. When they are switched off, it sets the limit to negative infinity, the same value
 * ModelLineWeightFactorListener uses.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class UsingLineWeightListener implements PropertyChangeListener
{
   private ViewSettings settings;
   private AbstractColoredView view;

   UsingLineWeightListener (AbstractColoredView pView, ViewSettings pSettings)
   {
      view = pView;
      settings = pSettings;
   }

   @Override
   public final void propertyChange (PropertyChangeEvent pEvt)
   {
      if ( (Boolean) pEvt.getNewValue())
         this.view.setLimit(this.settings.getModelLineWeightFactor() * 0.01D);
      else
         this.view.setLimit(Double.NEGATIVE_INFINITY);
   }
}
