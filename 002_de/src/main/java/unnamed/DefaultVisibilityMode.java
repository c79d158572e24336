/*
 * Visibility mode that never marks anything, so layer filters alone decide visibility.
 */
package unnamed;

final class DefaultVisibilityMode implements VisibilityMode {
  @Override
  public final VisibilityMarker getMarker() {
    return VisibilityMode.UNMARKED;
  }
}
