package de.torrino.dxf.view.swing.spatial;

import de.torrino.i18n.I18n;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;

/**
 * Handle for the back clip distance on a ProjectionWidget. Its x position is the ruler x minus
 * scale times distance, so a larger distance moves it further left.
 */
final class BackClipManipulator extends HandleBase
  {
  private ProjectionWidget clipSlider;

  BackClipManipulator(final ProjectionWidget clipSlider, final Cursor cursor, final Shape shape)
    {
    super(clipSlider, cursor, shape);
    this.clipSlider = clipSlider;
    }

  /**
   * Paints the slider.
   * A vertical line is drawn at the back clip position.
   * When a handle is present, its shape is filled as well.
   *
   * @param g the {@link Graphics2D} instance.
   */
  @Override
  public final void draw(final Graphics2D g)
    {
    // Without a manipulator, neither a line nor a handle is painted.
    if (this.clipSlider.manipulator == null)
      return;

    g.setColor(isActive() ? Color.red : Color.black);

    if (this.anchor != null)
      {
      // Handle present. Draw shape anchored at this x position.
      g.setStroke(ProjectionWidget.solidStroke);

      g.drawLine(this.anchor.x, 4, this.anchor.x, this.clipSlider.getSize().height - 4);
      fillShape(g);
      return;
      }
    g.setStroke(ProjectionWidget.dashedStroke);

    // Without a handle only a dashed line at the reference distance is drawn. With ruler x 300,
    // scale 2 and reference 50 it lands at x 200.
    final int location = (int)(this.clipSlider.getRulerX() - this.clipSlider.scale * this.clipSlider.getReferenceDistance());

    g.drawLine(location, 4, location, this.clipSlider.getSize().height - 4);
    }

  /**
   * Processes a drag by reflecting it to the manipulator
   * as a translate amount.
   *
   * @param x the horizontal drag distance [pixels]
   * @param y the vertical drag distance (ignored)
   */
  @Override
  public final void drag(final int x, final int y)
    {
    // A purely vertical drag changes nothing, so the manipulator update and the repaint are
    // skipped.
    if (x == 0)
      return;

    this.anchor.translate(x, 0);
    // This mirrors the placement formula: moving right by x pixels lowers the distance by x /
    // scale. At scale 2, a 10 pixel drag to the right takes 5 off the distance.
    this.clipSlider.manipulator.setBackClipDistance(this.clipSlider.manipulator.getBackClipDistance() - x / this.clipSlider.scale);

    this.clipSlider.repaint();
    }

  /**
   * Adjusts the slider position when the manipulator has changed its values.
   */
  @Override
  public final void updatePosition()
    {
    // While dragging, dragBy moves the anchor directly, so it is not recomputed from the distance.
    if (isActive())
      return; // No update while the handle is active

    // Check spatial manipulator.
    if (this.clipSlider.manipulator == null || !this.clipSlider.manipulator.isBackClipEnabled())
      {
      this.anchor = null; // There is no handle.
      return;
      }

    final Dimension size = this.clipSlider.getSize();

    final double location = this.clipSlider.getRulerX() - this.clipSlider.scale * this.clipSlider.manipulator.getBackClipDistance();
    // The handle sits 16 pixels above the bottom edge of the slider.
    this.anchor = new Point((int) location, size.height - 8 - 8);
    }

  /**
   * The manipulator has a new back clip distance value.
   */
  @Override
  public final void propertyChange(final PropertyChangeEvent event)
    {
    // Other property names are ignored, so only back clip changes move the handle.
    if ("ProjectionManipulator.BackClipDistance".equals(event.getPropertyName()))
      updatePosition();
    }

  /**
   * The active state changed. Set the reference distance.
   *
   * @param active the new state
   */
  @Override
  public final void setActive(final boolean active)
    {
    super.setActive(active);
    // While active, the distance at activation is kept as the reference and the dashed line uses
    // it. On deactivation the reference is cleared and the scale is recomputed.
    this.clipSlider.referenceDistance = active ? new Double(this.clipSlider.manipulator.getBackClipDistance()) : null;
    if (this.clipSlider.referenceDistance == null)
      this.clipSlider.updateScale(); // reset scale to regular value
    }

  /**
   * Gets the distance as a text while the handle is active.
   *
   * @return the text or null.
   */
  @Override
  public final String getToolTipText()
    {
    if (isActive())
      {
      if (this.clipSlider.manipulator != null)
        return I18n.format("tttProjBackClipDist", Double.valueOf(this.clipSlider.manipulator.getBackClipDistance()));
      }
    return null;
    }
  }
