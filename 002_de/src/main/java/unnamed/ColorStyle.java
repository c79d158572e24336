/*
 * Default style that maps DXF colors to AWT colors through an AcadColor palette derived from its
 * base color. It uses the default visibility mode, stores no flags and accepts only layers whose
 * visibility is on. Subclasses override accepts to change which layers are drawn.
 */
package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;

public class ColorStyle implements ColorStyleBase {
  /**
   * BLACK_STYLE filters by layer visibility, while the VISIBLE variants use subclasses that accept
   * every layer.
   */
  public static final ColorStyleBase BLACK_STYLE = new ColorStyle(Color.black);
  private static ColorStyleBase WHITE_STYLE = new ColorStyle(Color.white);
  public static final ColorStyleBase BLACK_VISIBLE_STYLE = new BlackColorStyle(Color.black);
  private static ColorStyleBase WHITE_VISIBLE_STYLE = new WhiteColorStyle(Color.white);

  private final Color color;
  private final AcadColor palette;
  private final VisibilityMode visibilityMode;
  private final double scale;

  public ColorStyle() {
    this(Color.black);
  }

  /**
   * The palette is built from this color, so color resolution depends on it.
   */
  public ColorStyle(Color color) {
    this(color, AcadColor.fromColor(color));
  }

  private ColorStyle(Color color, AcadColor palette) {
    this(color, palette, VisibilityMode.DEFAULT_IMPL);
  }

  private ColorStyle(Color color, AcadColor palette,
                     VisibilityMode visibilityMode) {
    this(color, palette, visibilityMode, Double.NEGATIVE_INFINITY, (short) 0);
  }

  private ColorStyle(Color color, AcadColor palette,
                     VisibilityMode visibilityMode,
                     double patternSize, short lineweigth) {
    this.color = color;
    this.palette = palette;
    this.visibilityMode = visibilityMode;
    this.scale = Double.NEGATIVE_INFINITY;
  }

  @Override
  public final Color resolveColor(Color2 color, DxfLAYER layer) {
    return palette.toColor(color);
  }

  @Override
  public final Color getColor() {
    return color;
  }

  /**
   * Negative infinity passes through as a no-scale marker; otherwise size is multiplied, e.g. size
   * 4 with scale 0.5 gives 2.0.
   */
  @Override
  public final double getScaled(short size) {
    return scale == Double.NEGATIVE_INFINITY ?
        Double.NEGATIVE_INFINITY : size * scale;
  }

  @Override
  public final VisibilityMode getVisibilityMode() {
    return visibilityMode;
  }

  @Override
  public final double getSkipDrawSize() {
    return 0;
  }

  @Override
  public final double getSkipTextHeight() {
    return 0;
  }

  /**
   * No flags are stored, so every key returns the caller's default.
   */
  @Override
  public final boolean getFlag(String key, boolean defaultValue) {
    return defaultValue;
  }

  /**
   * A null layer counts as visible.
   */
  @Override
  public boolean accepts(DxfLAYER layer) {
    return layer == null || layer.getVisibility().isVisible();
  }
}
