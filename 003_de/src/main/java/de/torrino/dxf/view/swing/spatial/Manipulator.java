package de.torrino.dxf.view.swing.spatial;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.beans.PropertyChangeListener;

/**
 * A handle of the {@link ProjectionWidget} that the mouse can pick and drag.
 * It follows the property changes of the widget's manipulator.
 */
interface Manipulator extends PropertyChangeListener
  {
  /**
   * Draws the handle.
   *
   * @param g the graphics of the widget
   */
  void draw(Graphics2D g);

  /**
   * Moves the handle by the given mouse offset.
   *
   * @param dx the x offset in pixels
   * @param dy the y offset in pixels
   */
  void drag(int dx, int dy);

  /**
   * Recomputes the handle location from the manipulator's state.
   */
  void updatePosition();

  /**
   * Sets whether the handle is picked by the mouse.
   *
   * @param active the new state
   */
  void setActive(boolean active);

  /**
   * @return the tool tip shown over the handle
   */
  String getToolTipText();

  /**
   * @return the cursor shown over the handle
   */
  Cursor getCursor();

  /**
   * Checks whether the handle is at the given widget position.
   *
   * @param pick the position
   * @return true if the handle is hit
   */
  boolean hitTest(Point pick);
  }
