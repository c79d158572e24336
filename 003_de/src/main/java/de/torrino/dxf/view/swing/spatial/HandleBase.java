package de.torrino.dxf.view.swing.spatial;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Base class for all manipulator handles.
 * It defines the link to the host {@link ProjectionWidget}.
 */
abstract class HandleBase implements Manipulator
  {
  /** The cursor that becomes visible when the mouse is at the handle. */
  private final Cursor cursor;
  /** The host slider. */
  private ProjectionWidget slider;
  /** The shape, located at the origin. It is translated to the anchor point location. */
  private Shape shape;
  /** The position of the handle, related to the slider. */
  protected Point anchor;
  /** State of the handle. */
  private boolean active;

  /**
   * Constructor.
   *
   * @param slider the host slider instance
   * @param cursor the cursor
   * @param handleShape the handle shape.
   */
  protected HandleBase(ProjectionWidget slider, Cursor cursor, Shape handleShape)
    {
    super();
    this.slider = slider;
    this.cursor = cursor;
    this.shape = handleShape;
    }

  /**
   * Checks whether the handle is active.
   *
   * @return 'true' for an active handle that has been selected by the mouse.
   */
  protected final boolean isActive()
    {
    return this.active;
    }

  /**
   * The active state changed. When deactivated, the manipulator view is reset.
   *
   * @param active the new state
   */
  @Override
  public void setActive(boolean active)
    {
    this.active = active;

    if (!active)
      {
      // Deactivation needs slider.manipulator to be set, because resetView is called on it.
      this.slider.manipulator.commitViewChange();
      }
    }

  /**
   * Gets the handle cursor.
   *
   * @return this handle's cursor.
   */
  @Override
  public final Cursor getCursor()
    {
    return this.cursor;
    }

  /**
   * Checks whether the handle is at the given position.
   * The given position is related to the slider. A transformation is applied.
   *
   * @param pick the test position
   * @return 'true' when the handle is at that position
   */
  @Override
  public final boolean hitTest(Point pick)
    {
    // The handle can only be hit while there is a manipulator and an anchor.
    if (this.slider.manipulator == null || this.anchor == null)
      return false; // Manipulator not active. Thus, handle is hidden

    // Check if the pick position is included by the handle shape.
    return this.shape.contains(pick.x - this.anchor.x, pick.y - this.anchor.y);
    }

  /**
   * Fills the handle shape.
   * The shape is translated to the current anchor point location.
   *
   * @param g the {@link Graphics2D} instance.
   */
  protected final void fillShape(final Graphics2D g)
    {
    if (this.anchor != null)
      {
      final GeneralPath s = new GeneralPath();
      // The translation is applied only through the path iterator, so the stored shape stays at
      // the origin.
      s.append(this.shape.getPathIterator(AffineTransform.getTranslateInstance(this.anchor.x, this.anchor.y)), false);
      g.fill(s);
      }
    }

  /**
   * Draws the handle shape.
   * The shape is translated to the current anchor point location.
   *
   * @param g the {@link Graphics2D} instance.
   */
  protected final void drawShape(final Graphics2D g)
    {
    if (this.anchor != null)
      {
      final GeneralPath s = new GeneralPath();
      s.append(this.shape.getPathIterator(AffineTransform.getTranslateInstance(this.anchor.x, this.anchor.y)), false);
      g.draw(s);
      }
    }
  }
