/*
 * Wraps a StyleContext2 so that one key, "Draw.FillMode", has its own Boolean value here, while
 * colours, the filter, sizes, layer visibility and all other properties are read from the
 * delegate. setProperty and removeProperty ignore every other key and do not touch the delegate.
 * asContext hands back the delegate itself rather than this wrapper.
 */
package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.VisibilityResolver;

import java.awt.Color;

/**
 * Property store which keeps its own fill mode and delegates everything else.
 */
final class FillModeOptions implements PropertyStore {
  private Boolean fillMode;
  private StyleContext2 delegate;

  FillModeOptions(FillMode what, StyleContext2 delegate) {
    this.delegate = delegate;
  }

  // PropertyStore

  @Override
  public final void setProperty(String key, Object value) {
    if ("Draw.FillMode".equals(key)) {
      // The value must be a Boolean or null, otherwise the cast throws ClassCastException; null
      // unsets the fill mode.
      this.fillMode = (Boolean) value;
    }
  }

  @Override
  public final Object removeProperty(String key) {
    if ("Draw.FillMode".equals(key)) {
      Boolean result = fillMode;
      fillMode = null;
      return result;
    }
    // Other keys are never stored here, so there is nothing to remove for them.
    return null;
  }

  @Override
  public final Color getColorFor(Color2 i, DxfLAYER arg) {
    return delegate.getColorFor(i, arg);
  }

  @Override
  public final Color getDefaultColor() {
    return delegate.getDefaultColor();
  }

  @Override
  public final MarkState getFilter() {
    return delegate.getFilter();
  }

  @Override
  public final double computeLength(short length) {
    return delegate.computeLength(length);
  }

  @Override
  public final double getSkipDrawSize() {
    return delegate.getSkipDrawSize();
  }

  @Override
  public final double getSkipTextHeight() {
    return delegate.getSkipTextHeight();
  }

  @Override
  public final Object getPropertyOrDefault(String key, Object defVal) {
    if ("Draw.FillMode".equals(key)) {
      // Returns the stored value, which is null while unset, without falling back to defVal.
      return fillMode;
    }
    return delegate.getPropertyOrDefault(key, defVal);
  }

  @Override
  public final boolean getBooleanProperty(String key, boolean defVal) {
    // An unset fill mode falls back to defVal; any other key goes to the delegate.
    if ("Draw.FillMode".equals(key)) {
      return fillMode != null ? fillMode : defVal;
    }
    return delegate.getBooleanProperty(key, defVal);
  }

  @Override
  public final Visibility resolve(LayerState layer) {
    return delegate.resolve(layer);
  }

  @Override
  public final VisibilityResolver asContext() {
    return delegate;
  }
}
