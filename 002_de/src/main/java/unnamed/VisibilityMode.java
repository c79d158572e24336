package unnamed;

import de.torrino.dxf.file.Color2;

/**
 * Modes for determining visibility of entities.
 */
public interface VisibilityMode {
  /**
   * Markers are compared by identity, so these shared instances must be returned, never copies.
   */
  static final VisibilityMarker MARKED_VISIBLE = new VisibilityMarker("MARKED_VISIBLE", Color2.ofTrueColor(-65281));
  static final VisibilityMarker UNMARKED = createUnmarked();

  /**
   * UNMARKED carries no marker color, so color resolution falls through to the normal rules.
   */
  static VisibilityMarker createUnmarked() {
    final VisibilityMarker marked = new VisibilityMarker("MARKED_INVISIBLE", Color2.ofTrueColor(0));
    return new VisibilityMarker("UNMARKED", null);
  }

  static final VisibilityMode DEFAULT_IMPL = new DefaultVisibilityMode();

  /**
   * Return the {@link VisibilityMarker} to use when determining entity
   * visibility.
   *
   * @return visibility marker
   */
  VisibilityMarker getMarker();
}
