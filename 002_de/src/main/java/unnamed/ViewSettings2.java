package unnamed;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * Immutable RenderSettings. BLACK and WHITE differ only in their color. The add and remove
 * listener methods do nothing, since no value can change.
 */
public final class ViewSettings2 implements RenderSettings
{
  public final static RenderSettings BLACK = new ViewSettings2(Color.black);
  public final static RenderSettings WHITE = new ViewSettings2(Color.white);

  private final Color color;
  private final boolean visible;

  private final int level;

  private final ReduceMode reduceMode;
  private final int staticReductionThreshold;
  private final int dynamicReductionThreshold;
  private final boolean reduceEnabled;

  private final double minZoom;
  private final double maxZoom;

  private final boolean showHidden;
  private final boolean showGrid;
  private final boolean showOutline;
  private final double zoomStep;
  private final boolean smoothLines;

  private final boolean showLabels;
  private final long delayMillis;
  private final boolean useCache;
  private final boolean showAxes;

  /**
   * Arguments are positional: the two 3D constants land in useCache and showAxes.
   */
  private ViewSettings2(Color color)
  {
    this(color, true, 5, DEFAULT_REDUCE_MODE,
      20000, // static reduction threshold 
      2000, // dynamic reduction threshold
      true, // enable dynamic reduction
      0.0, // minZoom
      2.0, // maxZoom
      true, // showGrid
      false, // showOutline
      4.0, // zoomStep
      false, // smoothLines
      false, // showHidden
      false, // showLabels
      500L, // delayMillis
      CREATE_3D_VIEWS, CREATE_3D_VPORTS);
  }

  private ViewSettings2(Color color,
                        boolean visible, int level, ReduceMode m, int staticReductionThreshold, int dynamicReductionThreshold, boolean reduceEnabled,
                        double minZoom, double maxZoom, boolean showGrid,
                        boolean showOutline, double zoomStep, boolean smoothLines,
                        boolean showHidden,
                        boolean showLabels, long delayMillis,
                        boolean useCache,
                        boolean showAxes)
  {
    // A null color falls back to black.
    this.color = (color == null) ? Color.black : color;

    // Apart from color, reduce mode, useCache and showAxes, the fields take fixed values equal to
    // those the single-argument constructor passes.
    this.visible = true;
    this.level = 5;

    // Only these three modes are accepted, and any other enum value throws
    // IllegalArgumentException. As with any enum switch, a null mode throws NullPointerException.
    switch (m)
    {
    case NO_REDUCE:
    case DYNAMICALLY_REDUCED:
    case STATICALLY_REDUCED:
      reduceMode = m;
      break;
    default:
      throw new IllegalArgumentException("Value " + m +
                                         " is not valid for argument reducedDrawMode");
    }
    this.staticReductionThreshold = 20000;
    this.dynamicReductionThreshold = 2000;
    this.reduceEnabled = true;

    this.minZoom = 0;
    this.maxZoom = 2;

    this.showGrid = true;
    this.showOutline = false;
    this.zoomStep = 4;
    this.smoothLines = false;

    this.showHidden = false;
    this.showLabels = false;
    this.delayMillis = (500L < 0L) ? 0L : 500L;
    this.useCache = useCache;
    this.showAxes = showAxes;
  }

  @Override
  public final Color getColor()
  {
    return color;
  }

  @Override
  public final boolean isVisible()
  {
    return visible;
  }

  @Override
  public final int getLevel()
  {
    return level;
  }

  @Override
  public final ReduceMode getReduceMode()
  {
    return reduceMode;
  }

  @Override
  public final int getStaticReductionThreshold()
  {
    return staticReductionThreshold;
  }

  @Override
  public final int getDynamicReductionThreshold()
  {
    return dynamicReductionThreshold;
  }

  @Override
  public final boolean isReduceEnabled()
  {
    return reduceEnabled;
  }

  @Override
  public final double getMinZoom()
  {
    return minZoom;
  }

  @Override
  public final double getMaxZoom()
  {
    return maxZoom;
  }

  @Override
  public final boolean isShowHidden()
  {
    return showHidden;
  }

  @Override
  public final boolean isShowGrid()
  {
    return showGrid;
  }

  @Override
  public final boolean isShowOutline()
  {
    return showOutline;
  }

  @Override
  public final double getZoomStep()
  {
    return zoomStep;
  }

  @Override
  public final boolean isSmoothLines()
  {
    return smoothLines;
  }

  @Override
  public final boolean isShowLabels()
  {
    return showLabels;
  }

  @Override
  public final long getDelayMillis()
  {
    return delayMillis;
  }

  @Override
  public final boolean isUseCache()
  {
    return useCache;
  }

  @Override
  public final boolean isShowAxes()
  {
    return showAxes;
  }

  @Override
  public final void addListener(String propertyName, PropertyChangeListener listener, boolean deep)
  {
  }

  @Override
  public final void removeListener(String propertyName, PropertyChangeListener listener, boolean deep)
  {
  }
}
