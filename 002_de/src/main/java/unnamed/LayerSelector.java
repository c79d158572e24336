package unnamed;

import javax.swing.ComboBoxModel;

/**
 * Selection of swatches, usable as a combo box model.
 */
public interface LayerSelector
{
  /**
   * Rebuilds the swatch list.
   */
  void rebuild();

  /**
   * Model backing a combo box; it reflects the current swatch list.
   */
  ComboBoxModel getModel();

  void select(SwatchIcon icon);

  SwatchIcon getSelected();

  SwatchIcon[] getSwatches();


  /**
   * Adds a listener which is informed about selection changes
   * and changes of the swatch list.
   */
  void addListener(LayerListener2 listener);


  void removeListener(LayerListener2 listener);
}
