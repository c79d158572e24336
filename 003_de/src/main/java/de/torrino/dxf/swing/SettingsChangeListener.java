package de.torrino.dxf.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * This class handles the result of changing some settings which can
 * be applied at runtime.
 *
 */
final class SettingsChangeListener implements PropertyChangeListener {
  private DxfFrameSwing frame;

  SettingsChangeListener(DxfFrameSwing frame) {
    super();
    this.frame = frame;
  }

  /*
   * (non-Javadoc)
   * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
   */
  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // The property name is ignored and both layer color settings are read again, so any change
    // reapplies the current pair together.
    frame.viewPanel.setLayerFlags(
      DxfFrameSwing.layerColorBubbles.getBooleanValue(),
      DxfFrameSwing.layerColorValues.getBooleanValue());
  }
}
