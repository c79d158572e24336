/*
 * Holds one family of hatch lines read from DXF groups and writes it back out. A parser feeds it
 * through the visit methods: group 79 creates the dash list, each later 49 appends a dash length,
 * and 43 to 46 fill the offset point and the axis vector. writeTo emits the same groups and
 * reports their count to the writer. createShape turns the line into hatching for a shape, dashed
 * when dash lengths exist. The static fadeIn drives a BalloonTip's alpha with a Swing timer.
 */
package unnamed;

import java.awt.Shape;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Timer;

/**
 * One line of a hatch pattern definition: angle, base point, offset and dash lengths.
 *
 */
public class PatternLine implements GroupHandler {
  /**
   * Shows the <code>BalloonTip</code> and fades it out over one second
   * in 50 ms steps, then notifies the listener.
   * The delay and duration arguments are not used.
   *
   * @param delay not used
   * @param duration not used
   */
  public static void fadeIn(final BalloonTip tabPanel, final ActionListener finishedListener, final int delay, final int duration) {
    tabPanel.setAlpha(0.9999999F);
    tabPanel.setVisible(true);
    // Each 50 ms tick adds 50 to elapsed and sets alpha to 1 - elapsed/1000, so the first tick
    // gives 0.95 and the twentieth reaches 0, which stops the timer and calls finishedListener.
    Timer timer = new Timer(50, new FadeTimerListener(50, 1000, tabPanel, finishedListener));
    timer.setRepeats(true);
    timer.start();
  }

  public PatternLine(final double angle) {
    this.angle = angle;
    this.offset = new Point22();
    this.axis = new Vector22();
  }

  public PatternLine(final PatternLine original) {
    this.angle = original.angle;
    this.offset = new Point22(original.offset);
    this.axis = new Vector22(original.axis);
    // A null dash list stays null; otherwise the new list holds the same elements.
    if (original.samples != null)
      this.samples = new ArrayList(original.samples);
  }

  /**
   * Returns false for any code it does not handle; code 53 is not read here, so angle comes only
   * from a constructor.
   */
  public boolean visitDouble(final short groupCode, final double value, final DxfParseContext parseListener) {
    switch (groupCode) {
      case 43:
        this.offset.x = value;
        return true;
      case 44:
        this.offset.y = value;
        return true;
      case 45:
        this.axis.x = value;
        return true;
      case 46:
        this.axis.y = value;
        return true;
      case 49:
        // Group 79 must come before any 49, since only visitShort creates samples.
        this.samples.add(value);
        return true;
    }
    return false;
  }

  public boolean visitInt(final short groupCode, final int value, final DxfParseContext parseListener) {
    return false;
  }

  public boolean visitLong(final short groupCode, final long value, final DxfParseContext parseListener) {
    return false;
  }

  public boolean visitString(final short groupCode, final String value, final DxfParseContext parseListener) {
    return false;
  }

  public boolean visitBytes(final short groupCode, final byte[] value, final DxfParseContext parseListener) {
    return false;
  }

  public boolean visitShort(final short groupCode, final short size, final DxfParseContext parseListener) {
    switch (groupCode) {
      case 79:
        this.samples = new ArrayList(size);
        return true;
    }
    return false;
  }

  public boolean visitObject(final DxfParseContext parseListener) {
    return true;
  }

  public void writeTo(final CountingGroupWriter groupWriter) {
    groupWriter.writeDouble(53, this.angle);
    groupWriter.writeDouble(43, this.offset.x);
    groupWriter.writeDouble(44, this.offset.y);
    groupWriter.writeDouble(45, this.axis.x);
    groupWriter.writeDouble(46, this.axis.y);
    // Counts the five doubles above plus the 79 group written next.
    groupWriter.advance(6);
    if (this.samples == null)
      groupWriter.writeInt(79, 0);
    else {
      groupWriter.writeInt(79, this.samples.size());
      Iterator iterator = this.samples.iterator();
      Double value;
      while (iterator.hasNext()) {
        value = (Double)iterator.next();
        groupWriter.writeDouble(49, value.doubleValue());
      }
      groupWriter.advance(this.samples.size());
    }
  }

  public double getAngle(final AngleUnit outputUnit) {
    return outputUnit.convertTo(angle, AngleUnit.Degrees);
  }

  /**
   * Creates the lines of this pattern for the given shape,
   * with or without the dash samples.
   */
  public Shape createShape(final Shape shape, final Point22 base, final int operator) {
    Rectangle2D shapeBounds = shape.getBounds2D();
    // Example: bounds of 300 by 400 give a diagonal of 500, so scale is 0.005.
    double scale = Math.sqrt(shapeBounds.getWidth() * shapeBounds.getWidth() + shapeBounds.getHeight() * shapeBounds.getHeight());
    scale /= 100000;
    double theta = this.getAngle(AngleUnit.Radians);
    if (this.samples != null && !this.samples.isEmpty()) {
      double[] temp = CollectionUtils.toDoubleArray(samples);
      return Hatching.hatchByDirection(shape, new Point2D.Double(base.getX() + offset.x, base.getY() + offset.y), Math.cos(theta),
          Math.sin(theta), axis.x, axis.y, scale, temp, operator);
    }
    Vector22 v = new Vector22(Math.cos(theta), Math.sin(theta));
    // Length of the cross product of axis and the unit direction, which is the spacing between
    // lines; angle 0 with axis (0, 2.5) gives 2.5.
    double period = Math.abs(axis.x * v.y - axis.y * v.x);
    return Hatching.hatchWithOffset(shape, new Point2D.Double(base.getX() + offset.x, base.getY() + offset.y), theta, period, scale, operator);
  }

  private final double angle;
  private final Point22 offset;
  private final Vector22 axis;
  private Collection samples;
}
