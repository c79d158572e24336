/*
 * Turns a move of the horizontal scroll bar into a new horizontal view center for a
 * ViewportController, keeping its zoom and vertical center.
 */
package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class HorizontalScrollListener implements AdjustmentListener
{
  private ViewportController  view;
  
  HorizontalScrollListener(ViewportController controller) {
    view = controller;
  }
  
  @Override
  public final void adjustmentValueChanged(AdjustmentEvent e) {
    RangeAdjustable bar;
    bar = (RangeAdjustable) e.getAdjustable();
    
    // The thumb middle as a fraction of the bar range: value 300, visible 200 and range 0..1000
    // give (300+100)/1000 = 0.4. The bar is not written back (false), but the move is recorded
    // (true).
    view.setViewState(view.zoomLevel,
                (double) (e.getValue() + bar.getVisibleAmount() / 2) /
                    (bar.getMaximum() - bar.getMinimum()), view.scrollY,
                       false, true);
  }
  
}
