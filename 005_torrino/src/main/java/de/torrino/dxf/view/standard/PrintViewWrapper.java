/*
 * Adapts an existing view for printing by holding a BasicViewWithBackground and passing most calls
 * straight through to it. The wrapper changes only what printing needs: a white background, colors
 * that are either all black or looked up in INVERT_COLORS, and size thresholds of zero. When print
 * layers are given, their visibility is read once in the constructor, and getLayerVisibility
 * answers from that map instead of asking the wrapped view. Redraw start and finish notices are
 * accepted and ignored.
 */
package de.torrino.dxf.view.standard;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.model.DrawAbleSelector;
import de.torrino.dxf.model.Model;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.dxf.view.ViewChangeListener;
import de.torrino.dxf.view.ViewComponentProvider;
import de.torrino.gimmicks.ProgressShower;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A view wrapper for the print view.
 */
public class PrintViewWrapper implements ViewWithBackground
{
  private final BasicViewWithBackground originalView;
  private final boolean monochromeMode;
  /**
   * Null when no print layers were given. Otherwise it maps each given layer to Boolean.TRUE or
   * Boolean.FALSE, as read at construction, so later visibility changes on those layers do not
   * reach the print.
   */
  private Map                           layerVisibilityMap;

  /**
   * Create a print view.
   *
   * @param view       the original view - must not be <code>null</code>
   * @param monochrome <code>true</code> to create monochrome output
   */
  public PrintViewWrapper(BasicViewWithBackground view, boolean monochrome)
  {
    // A null layer array leaves layerVisibilityMap unset, so visibility questions go to the
    // wrapped view.
    this(view, monochrome, null);
  }

  /**
   * Create a print view.
   *
   * @param view       the original view - must not be <code>null</code>
   * @param monochrome <code>true</code> to create monochrome output
   * @param printLayers layers to be printed - or <code>null</code> if all layers are to be printed
   */
  public PrintViewWrapper(BasicViewWithBackground view, boolean monochrome, DxfLAYER[] printLayers)
  {
    originalView  = view;
    monochromeMode = monochrome;

    if (printLayers != null)
    {
      // An empty array still creates an empty map, so every layer then counts as hidden.
      layerVisibilityMap = new HashMap();
      for (int l = printLayers.length-1; l >= 0; l--)
      {
          DxfLAYER layer = printLayers[l];
          // Each array element must be non-null, or getVisibility() throws here. Only the two
          // shared Boolean constants are stored, which getLayerVisibility relies on when it
          // compares by identity.
          layerVisibilityMap.put(layer, layer.getVisibility().isVisible() ? Boolean.TRUE : Boolean.FALSE);
      }
    }

  }

  //------------------------------------------------------------------------------

  public Color getColor(short colorNumber, DxfLAYER layer)
  {
    // Monochrome ignores both the color number and the layer, so every entity prints black on the
    // white background.
    if (monochromeMode)
      return Color.black; // *really* all black

    // The layer argument plays no part in the color here; only colorNumber selects the entry.
    return INVERT_COLORS.getColor(colorNumber);
  }

  //------------------------------------------------------------------------------

  public DrawAbleSelector getSelector()
  {
    return originalView.getSelector();
  }

  //------------------------------------------------------------------------------

  public void setModel(Model model)
  {
    originalView.setModel(model);
  }

  //------------------------------------------------------------------------------

  public void refreshView()
  {
    originalView.refreshView();
  }

  //------------------------------------------------------------------------------

  public boolean printView(ShapeDrawer drawer, Rectangle2D printRect, boolean clipToModelBoundaries, ProgressShower progressShower)
  {
    return originalView.printView(drawer, printRect, clipToModelBoundaries, progressShower);
  }

  //------------------------------------------------------------------------------

  public PrintableSnapshot getPrintableSnapshot(Rectangle2D printRect, boolean withSelection)
  {
    return originalView.getPrintableSnapshot(printRect, withSelection);
  }

  //------------------------------------------------------------------------------

  public Component getViewComponent()
  {
    return originalView.getViewComponent();
  }

  //------------------------------------------------------------------------------

  public Component getDecoratedViewComponent()
  {
    return originalView.getDecoratedViewComponent();
  }

  //------------------------------------------------------------------------------

  public ViewComponentProvider getViewComponentProvider()
  {
    return originalView.getViewComponentProvider();
  }

  //------------------------------------------------------------------------------

  public void addViewChangeListener(ViewChangeListener vcl)
  {
    originalView.addViewChangeListener(vcl);
  }

  //------------------------------------------------------------------------------

  public void removeViewChangeListener(ViewChangeListener vcl)
  {
    originalView.removeViewChangeListener(vcl);
  }

  //------------------------------------------------------------------------------

  public ModelController getModelController()
  {
    return originalView.getModelController();
  }

  //------------------------------------------------------------------------------

  public void startingModelRedraw(BasicViewComponentProvider modelDrawArea)
  {
    // do nothing by default
  }

  //------------------------------------------------------------------------------

  public void finishedModelRedraw(BasicViewComponentProvider modelDrawArea, long drawDurationMS)
  {
    // do nothing by default
  }

  //------------------------------------------------------------------------------

  public boolean getLayerVisibility(DxfLAYER layer)
  {
    // A layer missing from the map gives null, which is not Boolean.TRUE, so it is treated as
    // hidden. For example, print layers A (visible) and B (hidden) give A true, B false, and any
    // other layer C false.
    if (layerVisibilityMap != null)
      return layerVisibilityMap.get(layer) == Boolean.TRUE;

    // Only reached when no print layers were given, so the wrapped view decides.
    return originalView.getLayerVisibility(layer);
  }
  
  //------------------------------------------------------------------------------

  public Color getBackgroundColor()
  {
    // Fixed white rather than the wrapped view's color, so the print does not take over a dark
    // screen background.
    return Color.white;
  }

  //------------------------------------------------------------------------------

  public Object getProperty(String key, Object defaultValue)
  {
    return originalView.getProperty(key, defaultValue);
  }

  //------------------------------------------------------------------------------

  public boolean getBooleanProperty(String key, boolean defaultValue)
  {
    return originalView.getBooleanProperty(key, defaultValue);
  }

  //------------------------------------------------------------------------------

  public int getIntProperty(String key, int defaultValue)
  {
    return originalView.getIntProperty(key, defaultValue);
  }

  //------------------------------------------------------------------------------

  public double getDoubleProperty(String key, double defaultValue)
  {
    return originalView.getDoubleProperty(key, defaultValue);
  }

  //------------------------------------------------------------------------------

  public double getSkipDrawSize()
  {
    // Returns 0.0 instead of asking the wrapped view, so no figure is left out of the print for
    // being small at the current zoom.
    return 0.0;
  }

  //------------------------------------------------------------------------------

  public double getSkipTextHeight()
  {
    // Returns 0.0 instead of asking the wrapped view, so text is drawn on the print at any height.
    return 0.0;
  }

}
