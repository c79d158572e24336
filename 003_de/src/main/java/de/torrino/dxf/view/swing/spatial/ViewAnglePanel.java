/*
 * Panel with a rotate icon and a spinner that shows a SpatialController's view angle in whole
 * degrees. setProjection moves this panel's property-change listener from the old controller to
 * the new one and refreshes the spinner. propertyChange reacts to the perspective, view-angle and
 * projection-enabled properties. The spinner is enabled only while a perspective projection with a
 * perspective model is attached.
 */
package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.view.standard.spatial.SpatialController;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import unnamed.Icons;

public final class ViewAnglePanel extends JPanel implements PropertyChangeListener {

  /**
   * Temporarily null while propertyChange pushes a new angle into the spinner.
   */
  SpatialController projection;
  final JSpinner angleSpinner;

  public ViewAnglePanel() {
    super(new FlowLayout());
    add(new JLabel(Icons.ROTATE_ANY_ICON, SwingConstants.RIGHT));
    add(this.angleSpinner = new JSpinner(new SpinnerNumberModel()));
    this.angleSpinner.setEnabled(false);
    this.angleSpinner.addChangeListener(new SpinnerAngleListener(this));
  }

  /**
   * Rounds to the nearest degree, e.g. 0.7854 rad becomes 45.
   */
  private static int radiansToDegrees(final double angle) {
    return (int) Math.round(Math.toDegrees(angle));
  }

  private void updateFromProjection() {
    if ((this.projection != null)
        && this.projection.isPerspective()
        && this.projection.hasPerspectiveModel()) {
      // The model is replaced, so value, bounds and the step of 1 all follow the controller's
      // current angles in degrees. When disabled, the old model and value stay.
      this.angleSpinner.setModel(
          new SpinnerNumberModel(
              radiansToDegrees(this.projection.getViewAngle()),
              radiansToDegrees(this.projection.getMinViewAngle()),
              radiansToDegrees(this.projection.getMaxViewAngle()),
              1));
      this.angleSpinner.setEnabled(true);
    }
    else {
      this.angleSpinner.setEnabled(false);
    }
  }

  /**
   * Passing null only detaches; the spinner keeps its last state.
   */
  public final void setProjection(final SpatialController projection) {
    if (this.projection != null) {
      this.projection.getPropertyChangeSupport().removePropertyChangeListener(this);
    }
    this.projection = projection;
    if (this.projection != null) {
      this.projection.getPropertyChangeSupport().addPropertyChangeListener(this);
      updateFromProjection();
    }
  }

  @Override
  public final void propertyChange(final PropertyChangeEvent evt) {
    if ("ProjectionManipulator.Perspective".equals(evt.getPropertyName())) {
      updateFromProjection();
    }
    else if ("ProjectionManipulator.ViewAngle".equals(evt.getPropertyName())) {
      // The field is cleared while the spinner value is set and restored in finally, even if
      // setValue throws. Code that reads the field from the spinner's change event therefore sees
      // null during this update.
      SpatialController self = this.projection;
      try {
        this.projection = null;
        this.angleSpinner.setValue(new Integer(radiansToDegrees(self.getViewAngle())));
      }
      finally {
        this.projection = self;
      }
    }
    else if ("ProjectionManipulator.ProjectionEnabled".equals(evt.getPropertyName())) {
        updateFromProjection();
    }
  }
}
