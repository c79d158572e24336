package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Blends resolved colors between the owner's default color and the real color. The step runs from
 * fadeDistance 0 up to owner.maxAnimationTime.
 */
final class ColorFader {

  private final LayerState sourceLayer;
  private final Visibility baseStyle;
  final Visibility style;
  private int fadeDistance;
  private float colorComponentDecrement;
  private final Map<Integer, Color> colorCache;
  private AbstractView owner;

  public ColorFader(AbstractView owner, LayerState sourceLayer, Visibility newStyle) {
    this.owner = owner;
    fadeDistance = 0;
    colorCache = new HashMap<Integer, Color>();

    this.sourceLayer = sourceLayer;
    baseStyle = sourceLayer.getVisibility();

    style = newStyle;
    updateColors();
  }

  /**
   * Starts fadeDistance partway into the fade instead of at 0.
   */
  public ColorFader(AbstractView owner, LayerState sourceLayer, Visibility newStyle, int fadeDistance) {
    this.owner = owner;
    this.fadeDistance = 0;
    colorCache = new HashMap<Integer, Color>();

    this.sourceLayer = sourceLayer;
    baseStyle = sourceLayer.getVisibility();

    style = newStyle;
    this.fadeDistance = fadeDistance;
    updateColors();
  }

  /**
   * A visible base fades in and a hidden one fades out. Example: maxAnimationTime 200 and
   * fadeDistance 50 give 0.25 if visible and 0.75 if hidden. A red of 200 over a default red of 0
   * then blends to 50. Cached entries are recomputed from their ARGB key.
   */
  private void updateColors() {
    if (baseStyle.isVisible())
      colorComponentDecrement = ((float) Math.min(fadeDistance, owner.maxAnimationTime)) / owner.maxAnimationTime;
    else
      colorComponentDecrement = ((float) (owner.maxAnimationTime - Math.min(fadeDistance, owner.maxAnimationTime))) /
          owner.maxAnimationTime;

    Color colorFrom = owner.getDefaultColor();
    final float invDec = 1.0f - colorComponentDecrement;
    for (Map.Entry<Integer, Color> entry : colorCache.entrySet()) {
      int cs = entry.getKey();

      entry.setValue(new Color(
              (int) (Color2.getRed(cs) * colorComponentDecrement + (colorFrom.getRed() * invDec)),
              (int) (Color2.getGreen(cs) * colorComponentDecrement + (colorFrom.getGreen() * invDec)),
              (int) (Color2.getBlue(cs) * colorComponentDecrement + (colorFrom.getBlue() * invDec)),
              Color2.getAlpha(cs)
      ));
    }
  }

  public final int getFadeDistance() {
    return fadeDistance;
  }

  /**
   * @return true if this animation has ended and need not be advanced anymore
   */
  public final boolean advance(long dt) {
    // Once the end is reached, it returns true without recomputing, so cached colors keep the last
    // blended value.
    this.fadeDistance += dt;
    if (this.fadeDistance >= owner.maxAnimationTime)
      return true; // animation finished
    else {
      updateColors();
      return false;
    }
  }

  public final Color colorFor(Color2 source) {
    Color col = owner.colorFor(source);
    // Cache key is the ARGB value of the resolved color. A new color is blended at the current
    // step and then updated by updateColors().
    Integer cc = col.getAlpha() << 24 | col.getRGB();
    Color faded;
    if ((faded = colorCache.get(cc)) == null) {
      Color colorFrom = owner.getDefaultColor();
      final float invDec = 1.0f - colorComponentDecrement;
      colorCache.put(cc, faded = new Color((int) (col.getRed() * colorComponentDecrement + colorFrom.getRed() * invDec),
              (int) (col.getGreen() * colorComponentDecrement + colorFrom.getGreen() * invDec),
              (int) (col.getBlue() * colorComponentDecrement + colorFrom.getBlue() * invDec),
              col.getAlpha()));
    }
    return faded;
  }

  public final LayerState getSourceLayer() {
    return sourceLayer;
  }
}
