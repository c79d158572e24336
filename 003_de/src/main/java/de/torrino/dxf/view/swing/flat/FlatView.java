package de.torrino.dxf.view.swing.flat;

import java.awt.Component;

import unnamed.AbstractDrawingView;
import unnamed.ComponentView;
import unnamed.DisplaySettings;
import unnamed.ReduceMode;

/**
 * Flat drawing view which takes its settings from the container, if it has any.
 */
public final class FlatView extends AbstractDrawingView
{
  private final DisplaySettings settings;

  public FlatView(ComponentView container)
  {
    super(container);
    // The settings are read once here and may be null; when they are, the two overrides below fall
    // back to the superclass values.
    settings = container.getDisplaySettings();
  }

  /**
   * Creates and returns the Swing component that actually paints the doc.
   */
  @Override
  protected final Component createComponent()
  {
    return new FlatPaintPanel(this);
  }

  @Override
  public final boolean isCacheEnabled() {
    if (settings != null)
      return settings.isDrawHighQualityAntialiased();
    return super.isCacheEnabled();
  }

  @Override
  public final ReduceMode getReduceMode() {
    // The reduce mode follows the same rule as the cache flag: settings first, superclass
    // otherwise.
    if (settings != null)
      return settings.getReducedDrawMode();
    return super.getReduceMode();
  }
}
