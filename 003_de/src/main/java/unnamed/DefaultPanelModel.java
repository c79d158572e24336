/*
 * Satisfies SwatchModel for a view without swatches: clearing fits the view to its window, swatch
 * additions and listeners are ignored, and queries return null or an empty array.
 */
package unnamed;

import javax.swing.ComboBoxModel;

/**
 * Panel model without swatches.
 */
public final class DefaultPanelModel implements SwatchModel {
  private final DrawingView view;

  public DefaultPanelModel(DrawingView view) {
    this.view = view;
  }

  @Override
  public final void clear() {
    view.fitToWindow();
  }

  @Override
  public final ComboBoxModel getComboBoxModel() {
    // There is no combo box model, so callers get null here.
    return null;
  }

  @Override
  public final void addSwatch(Swatch s) {

  }

  @Override
  public final Swatch getSelected() {
    return null;
  }

  @Override
  public final Swatch[] getSwatches() {
    return new Swatch[0];
  }

  @Override
  public final void addListener(SwatchListener l) {

  }

  @Override
  public final void removeListener(SwatchListener l) {

  }

  @Override
  public final DrawingView getDrawingView() {
    return view;
  }
}
