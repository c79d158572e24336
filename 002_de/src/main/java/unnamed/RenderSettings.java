/*
 * Read-only display settings: color, visibility, level, reduction mode and thresholds, zoom limits
 * and step, display toggles, delay and cache use. Listeners can be registered per property name,
 * optionally deep.
 */
package unnamed;

import java.awt.Color;
import java.beans.PropertyChangeListener;

public interface RenderSettings extends DxfAbstractObject
{
  ReduceMode DEFAULT_REDUCE_MODE = ReduceMode.DYNAMICALLY_REDUCED;
  /**
   * Read from ViewSettings3D when the interface is initialized. ViewSettings2 passes these two
   * constants as its useCache and showAxes values.
   */
  boolean CREATE_3D_VIEWS = ViewSettings3D.create3dViews;
  boolean CREATE_3D_VPORTS = ViewSettings3D.create3dVports;

  Color getColor();

  boolean isVisible();

  int getLevel();

  ReduceMode getReduceMode();

  int getStaticReductionThreshold();

  int getDynamicReductionThreshold();

  boolean isReduceEnabled();

  double getMinZoom();

  double getMaxZoom();

  boolean isShowHidden();

  boolean isShowGrid();

  boolean isShowOutline();

  double getZoomStep();

  boolean isSmoothLines();

  boolean isShowLabels();

  long getDelayMillis();

  boolean isUseCache();

  boolean isShowAxes();

  void addListener(String propertyName, PropertyChangeListener listener, boolean deep);

  void removeListener(String propertyName, PropertyChangeListener listener, boolean deep);
}
