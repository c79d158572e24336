/*
 * Contract for a view: refresh or clear it, create export painters for given bounds (zoomed, or by
 * a factor with an aspect flag), expose its components, viewport and view, and manage
 * ViewListeners.
 */
package unnamed;

import java.awt.Component;
import java.awt.geom.Rectangle2D;

public interface ViewPanel extends ColorStyleBase, DxfAbstractObject
{
  void refresh();

  void clearView();

  PaintVisitor createExport(Rectangle2D bounds, boolean zoomed);

  PaintVisitor createExportZoomed(Rectangle2D bounds, double zoomFactor, boolean keepAspect);

  Component getComponent();

  RenderSurface getViewport();

  DrawingView getView();

  Component getPrintComponent();

  void addListener(ViewListener listener);

  void removeListener(ViewListener listener);
}
