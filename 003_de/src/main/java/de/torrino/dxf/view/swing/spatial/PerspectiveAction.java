package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.view.standard.spatial.SpatialController;
import de.torrino.dxf.view.swing.AbstractIdAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Switches between perspective and parallel projection.
 */
public final class PerspectiveAction extends AbstractIdAction implements PropertyChangeListener
  {
  /** The parameter for the perspective projection that is set when this action takes place. */
  private final boolean perspective;
  /** The spatial manipulator. */
  private final SpatialController view;

  public PerspectiveAction(boolean perspective, final SpatialView view, long typeCode, String prefix)
    {
    super(view, typeCode, prefix);
    this.perspective = perspective;
    this.view = view;
    // The action listens for perspective changes to follow them and for flatness changes to enable
    // or disable itself.
    this.view.getPropertyChangeSupport().addPropertyChangeListener("ProjectionManipulator.Perspective", this);
    // Implement as flatting listener.
    view.getPropertyChangeSupport().addPropertyChangeListener("BMC3D_FLATNESS", this);
    // The action is disabled while the view is flat.
    setEnabled(!view.isFlat());
    }

  /**
   * Activates the action.
   * Only one action from group {@link SpatialView#projectionGroup} can be active.
   *
   * @return 'true' when the action was activated.
   */
  @Override
  public final boolean activate()
    {
    if (super.activate())
      {
      this.view.setPerspective(this.perspective);
      return true;
      }
    return false;
    }

  /**
   * Activates this action when the new perspective value matches it.
   * Listens on flatness.
   *
   * @param event the change event
   */
  @Override
  public final void propertyChange(final PropertyChangeEvent event)
    {
    if ("ProjectionManipulator.Perspective".equals(event.getPropertyName()))
      {
      // Both projection actions receive this event. Only the one whose flag equals the new value
      // activates, so the toolbar follows changes made elsewhere.
      if (((Boolean) event.getNewValue()).booleanValue() == this.perspective)
        {
        activate(); // Activate the group
        }
      }
    else if ("BMC3D_FLATNESS".equals(event.getPropertyName()))
      {
      // Change flatness
      setEnabled(!((Boolean) event.getNewValue()).booleanValue());
      }
    }

  @Override
  public boolean isToggle()
    {
    return false;
    }
  }
