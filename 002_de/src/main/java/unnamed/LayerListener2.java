/*
 * Callback told when the selected swatch or the swatch list changes.
 */
package unnamed;

public interface LayerListener2
{
  void selectionChanged(SwatchIcon swatch);

  void listChanged();
}
