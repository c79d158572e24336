/*
 * Wraps another style and replaces only its colors: resolveColor and getColor both return the
 * fixed override color. Scaling, visibility mode, skip sizes, flags and layer acceptance are all
 * delegated unchanged to the wrapped style.
 */
package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.Color;

public final class ColorOverrideStyle implements ColorStyleBase {
  private final ColorStyleBase base;
  private final Color overrideColor;

  public ColorOverrideStyle(ColorStyleBase base, Color overrideColor) {
    this.base = base;
    this.overrideColor = overrideColor;
  }

  @Override
  public final Color resolveColor(Color2 color, DxfLAYER layer) {
    return overrideColor;
  }

  @Override
  public final Color getColor() {
    return overrideColor;
  }

  @Override
  public final double getScaled(short size) {
    return base.getScaled(size);
  }

  @Override
  public final VisibilityMode getVisibilityMode() {
    return base.getVisibilityMode();
  }

  @Override
  public final double getSkipDrawSize() {
    return base.getSkipDrawSize();
  }

  @Override
  public final double getSkipTextHeight() {
    return base.getSkipTextHeight();
  }

  @Override
  public final boolean getFlag(String key, boolean defaultValue) {
    return base.getFlag(key, defaultValue);
  }

  @Override
  public final boolean accepts(DxfLAYER layer) {
    return base.accepts(layer);
  }
}
