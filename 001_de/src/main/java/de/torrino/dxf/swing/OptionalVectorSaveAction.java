package de.torrino.dxf.swing;

import de.torrino.i18n.Localizable;

import javax.swing.Action;

/**
 * An Action which saves vector output with the help of a {@link VectorSaveHelper}.
 */
public interface OptionalVectorSaveAction extends Localizable, Action {
  /**
   * Sets the helper whose frame, painter and preferences the save uses.
   */
  void setHelper(VectorSaveHelper helper);
}
