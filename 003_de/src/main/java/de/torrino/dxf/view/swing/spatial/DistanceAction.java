/*
 * Mouse tool that turns the mouse drag distance into a new view depth for the spatial view,
 * keeping reduced rendering on while dragging and switching it off on release. It starts disabled
 * when the view is flat.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.event.MouseEvent;

import de.torrino.dxf.view.swing.PickCursorTool;
import unnamed.DrawingView;

final class DistanceAction extends PickCursorTool
  {
  private SpatialView view;

  DistanceAction(final SpatialView view, DrawingView host, long typeCode, String resourcePrefix)
    {
    super(host, 8L, resourcePrefix);
    this.view = view;

    // Listen for flatness changes.
    ((SpatialView) super.view).getPropertyChangeSupport().addPropertyChangeListener("BMC3D_FLATNESS", new DistanceFlatnessListener(this));
    // The tool is enabled only when the view is not flat at construction time.
    setEnabled(!((SpatialView) super.view).isFlat());
    }

  @Override
  public final void mousePressed(final MouseEvent ev)
    {
    // cursorSize and dirty hold the last mouse x and y, and each drag step is measured from them.
    this.cursorSize = ev.getX();
    this.dirty = ev.getY();
    }

  @Override
  public final void mouseDragged(final MouseEvent ev)
    {
    final int x = ev.getX();
    final int y = ev.getY();

    // Right and down movement both count as positive. For example, moving 10 pixels right and 5
    // down gives a delta of 15, and with modelSize 1000 this adds 30 to the view depth.
    final int delta = (x - this.cursorSize) + (y - this.dirty);
    this.view.rotateAroundViewAxis(this.view.getViewDepth() + delta * this.view.modelSize / 500.0d);

    this.cursorSize = x;
    this.dirty = y;

    this.view.host.setReducing(true);
    this.view.refresh(true);
    }

  @Override
  public final void mouseReleased(final MouseEvent ev)
    {
    // The release position is applied as a last drag step before reduced rendering is switched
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
      this.view.startScaling(false);
      return true;
      }
    return false;
    }

  @Override
  public boolean isToggle()
    {
    return false;
    }
  }
