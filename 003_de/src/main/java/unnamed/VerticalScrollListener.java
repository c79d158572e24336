package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class VerticalScrollListener implements AdjustmentListener
{
  private ViewportController  view;
  
  VerticalScrollListener(ViewportController p0) {
    view = p0;
  }
  
  @Override
  public final void adjustmentValueChanged(AdjustmentEvent p0) {
    RangeAdjustable lv_7;
    lv_7 = (RangeAdjustable) p0.getAdjustable();
    
    // The new center y fraction is the thumb middle over the bar range. Zoom and x are kept; the
    // bar is not updated and history is pushed.
    view.setViewState(view.zoomLevel, view.scrollX,
            (double) (p0.getValue() + lv_7.getVisibleAmount() / 2) /
                (lv_7.getMaximum() - lv_7.getMinimum()), false, true);
  }
  
}
