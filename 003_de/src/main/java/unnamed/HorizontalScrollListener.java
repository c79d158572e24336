package unnamed;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class HorizontalScrollListener implements AdjustmentListener
{
  private ViewportController  view;
  
  HorizontalScrollListener(ViewportController p0) {
    view = p0;
  }
  
  @Override
  public final void adjustmentValueChanged(AdjustmentEvent p0) {
    RangeAdjustable lv_7;
    lv_7 = (RangeAdjustable) p0.getAdjustable();
    
    // Example: value 375, visible 250, range 1000 gives (375+125)/1000 = 0.5. The bar is not
    // updated back, and history is pushed.
    view.setViewState(view.zoomLevel,
                (double) (p0.getValue() + lv_7.getVisibleAmount() / 2) /
                    (lv_7.getMaximum() - lv_7.getMinimum()), view.scrollY,
                       false, true);
  }
  
}
