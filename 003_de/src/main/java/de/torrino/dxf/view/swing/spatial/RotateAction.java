/*
 * Mouse tool that rotates the spatial view like a trackball. On press, the press point is
 * projected onto a sphere and the current view transform is saved. On each drag, the view
 * transform becomes the rotation from that press vector to the current projected point, applied to
 * the saved transform. Deactivation hides the pivot.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.event.MouseEvent;

import de.torrino.dxf.view.swing.PickCursorTool;
import unnamed.DrawingView;
import unnamed.Quaternion;
import unnamed.Vector32;

final class RotateAction extends PickCursorTool
  {
  private SpatialView view;

  RotateAction(final SpatialView view, DrawingView host, long typeCode, String resourcePrefix)
    {
    super(host, 64L, resourcePrefix);
    this.view = view;

    // Listen for flatness changes.
    ((SpatialView) super.view).getPropertyChangeSupport().addPropertyChangeListener("BMC3D_FLATNESS", new RotateFlatnessListener(this));
    setEnabled(!((SpatialView) super.view).isFlat());
    }

  @Override
  public final void mousePressed(final MouseEvent ev)
    {
    this.cursorSize = ev.getX();
    this.dirty = ev.getY();

    // dragVector and dragTransform stay fixed for the whole drag.
    this.view.dragVector = this.view.projectToSphere(this.cursorSize, this.dirty);
    this.view.dragTransform = this.view.viewTransform;
    }

  @Override
  public final void mouseDragged(final MouseEvent ev)
    {
    final int x = ev.getX();
    final int y = ev.getY();

    final Vector32 end = this.view.projectToSphere(x, y);
    // The rotation is rebuilt from the press state on every event instead of being composed with
    // the previous drag step.
    this.view.viewTransform = new Quaternion(this.view.dragVector, end).multiply(this.view.dragTransform);

    // cursorSize and dirty only record the last position here; the rotation does not read them.
    this.cursorSize = x;
    this.dirty = y;

    this.view.host.setReducing(true);
    this.view.refresh(true);
    }

  @Override
  public final void mouseReleased(final MouseEvent ev)
    {
    // The release point is applied as a last drag step, and then reduced rendering is switched
    // off.
    mouseDragged(ev);
    this.view.host.setReducing(false);
    }

  /**
   * Start action.
   *
   * @return 'true' when the action was activated
   */
  @Override
  public final boolean activate()
    {
    if (super.activate())
      {
      this.view.startRotating(false);
      this.view.host.getReduceMode();
      return true;
      }
    return false;
    }

  @Override
  public final void deactivate()
    {
    super.deactivate();

    // The pivot is hidden after the superclass has finished deactivating.
    this.view.setPivotVisible(false);
    }

  @Override
  public boolean isToggle()
    {
    return false;
    }
  }
