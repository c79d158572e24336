/*
 * Vertical counterpart of the horizontal scroll listener. The thumb middle becomes the vertical
 * center fraction, while zoom and horizontal center stay. The bar is not written back, and the
 * change is recorded in history.
 */
package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class VerticalScrollListener implements AdjustmentListener
{
  private ViewportController  view;
  
  VerticalScrollListener(ViewportController controller) {
    view = controller;
  }
  
  @Override
  public final void adjustmentValueChanged(AdjustmentEvent e) {
    RangeAdjustable bar;
    bar = (RangeAdjustable) e.getAdjustable();
    
    view.setViewState(view.zoomLevel, view.scrollX,
            (double) (e.getValue() + bar.getVisibleAmount() / 2) /
                (bar.getMaximum() - bar.getMinimum()), false, true);
  }
  
}
