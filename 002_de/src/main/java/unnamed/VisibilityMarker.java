/*
 * Named visibility marker with an optional color. resolveColorWithMode uses a non-null marker
 * color in place of the entity's color, and toString returns the name.
 */
package unnamed;

import de.torrino.dxf.file.Color2;

public final class VisibilityMarker {
  private final String name;
  private final Color2 markerColor;

  VisibilityMarker(String name, Color2 markerColor) {
    this.name = name;
    this.markerColor = markerColor;
  }

  @Override
  public final String toString() {
    return name;
  }

  public final Color2 getMarkerColor() {
    return markerColor;
  }
}
