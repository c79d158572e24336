/*
 * Contract for a rendering style: it turns DXF colors into AWT colors, supplies scaling, skip
 * thresholds and flags, and as a LayerFilter decides which layers are drawn.
 */
package unnamed;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerFilter;

import java.awt.Color;

public interface ColorStyleBase extends LayerFilter {
  Color resolveColor(Color2 color, DxfLAYER layer);

  Color getColor();

  VisibilityMode getVisibilityMode();

  double getScaled(short size);

  double getSkipDrawSize();

  double getSkipTextHeight();

  boolean getFlag(String key, boolean defaultValue);
}
