/*
 * Holds one circular-arc edge of a hatch boundary path. The group handler methods fill the center,
 * radius, angles and direction from groups 10, 20, 40, 50, 51 and 73, and writeTo emits them again
 * under edge type 72 = 2. toShape turns the stored degrees into a java.awt Arc2D. draw flattens
 * that shape into the renderer through DxfHATCH.addShapePoints, so both rely only on the parsed
 * fields.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.util.Collection;

import de.torrino.i18n.I18n;
import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.ParseListener;

/**
 * Arc edge in a hatch boundary path
 */
final class ArcEdge implements HatchBoundary {

  /**
   * Center of the arc; group 10, 20
   */
  private final Point22 center;
  /**
   * Radius; group 40
   */
  private double radius;
  /**
   * Start angle (degrees); group 50
   */
  private double startAngle;
  /**
   * End angle (degrees), group 51
   */
  private double endAngle;
  /**
   * Arc edge is CCW; group 73
   */
  private boolean counterClockwise;

  /**
   * Owning boundary
   */
  private CompoundBoundary owner;

  public ArcEdge(CompoundBoundary owner) {
    this.owner = owner;
    center = new Point22();
  }

  /**
   * The copy gets its own Point22 for the center, so moving one arc's center leaves the other
   * unchanged.
   */
  private ArcEdge(CompoundBoundary owner, ArcEdge orig) {
    this.owner = owner;
    center = new Point22(orig.center);
    radius = orig.radius;
    startAngle = orig.startAngle;
    endAngle = orig.endAngle;
    counterClockwise = orig.counterClockwise;
  }

  // -- GroupHandler implementation ---------------------------------------

  @Override
  public final boolean acceptDouble(short code, double value, ParseListener plistener) {
    // Any code not listed returns false, which tells the caller that the group belongs elsewhere.
    switch (code) {
      case 10:
        center.x = value;
        return true;
      case 20:
        center.y = value;
        return true;
      case 40:
        radius = value;
        return true;
      case 50:
        startAngle = value;
        return true;
      case 51:
        endAngle = value;
        return true;
    }
    return false;
  }
  
  @Override
  public final boolean acceptShort(short code, short value, ParseListener plistener) {
    switch (code) {
      case 73:
        // Any nonzero short counts as counterclockwise, not only 1.
        counterClockwise = value != 0;
        return true;
    }
    return false;
  }

  @Override
  public final boolean acceptInt(short code, int value, ParseListener plistener) {
    return false;
  }
  
  @Override
  public final boolean acceptLong(short code, long value, ParseListener plistener) {
    return false;
  }
  
  @Override
  public final boolean acceptString(short code, String value, ParseListener plistener) {
    return false;
  }

  @Override
  public final boolean acceptBytes(short code, byte[] bytes, ParseListener plistener) {
    return false;
  }

  @Override
  public final boolean accept(ParseListener plistener) {
    return true;
  }

  @Override
  public final int getBoundaryType() {
    return -32768;
  }

  @Override
  public final void writeTo(CountingGroupWriter cgw) {
    // The writeCode argument, 6, equals the number of write calls made here, from 72 through 73.
    cgw.writeShort((short)72, (short)2);
    cgw.writePoint((short)10, center);
    cgw.writeDouble((short)40, radius);
    cgw.writeDouble((short)50, startAngle);
    cgw.writeDouble((short)51, endAngle);
    cgw.writeBoolean((short)73, counterClockwise);
    cgw.writeCode((short)6);
  }

  @Override
  public final void addProperties(Collection c) {
    c.add(DescribedValue.of("infHATCHboundsEdgeType",
      I18n.getString("valHATCHboundsCircArc"), new int[]{72}));
    c.add(DescribedValue.of("infHATCHboundsArcCenter",
      center, (short)10));
    c.add(DescribedValue.of("infHATCHboundsArcRadius",
      Double.valueOf(radius), new int[]{40}));
    c.add(DescribedValue.of("infHATCHboundsArcStartAngle",
      Double.valueOf(startAngle), new int[]{50}));
    c.add(DescribedValue.of("infHATCHboundsArcEndAngle",
      Double.valueOf(endAngle), new int[]{51}));
    c.add(DescribedValue.of("infHATCHboundsArcCCW",
      counterClockwise, (short)73));
  }

  @Override
  public final HatchBoundary copy(CopyContext cc) {
    return new ArcEdge(owner, this);
  }

  @Override
  public final Shape toShape() {
    // The later checks against 360 treat sa and extent as degrees, which is also the unit Arc2D
    // takes.
    double sa = AngleUnit.Degrees.convert(startAngle, AngleUnit.Degrees);

    double extent = AngleUnit.Degrees.convert(endAngle, AngleUnit.Degrees) - sa;

    // Counterclockwise arcs keep extent in [0, 360]; for start 30 and end 10 the raw extent -20
    // becomes 340. An extent within 1e-08 of 360 is set to exactly 360, so a full circle stays
    // full instead of the loop turning 360.0000000001 into almost nothing.
    if (counterClockwise) {
      if (Math.abs(extent - 360.0) < 1e-08) {
        extent = 360.0;
      } else {
        while (extent < 0) extent += 360;
        while (extent > 360) extent -= 360;
      }
    } else {
      // Clockwise arcs negate both start and extent and bring extent into [-360, 0]; start 30 and
      // end 10 give sa -30 and extent 20, which the loop turns into -340, and an extent near -360
      // is set to -360.
      sa = -sa;
      extent = -extent;
      if (Math.abs(extent + 360.0) < 1e-08) {
        extent = -360.0;
      } else {
        while (extent > 0) extent -= 360;
        while (extent < -360) extent += 360;
      }
    }

    // Arc2D measures angles counterclockwise on a y-down screen, so start and extent are negated
    // here; the frame is the circle's bounding square with side 2 * radius.
    Arc2D arc = new Arc2D.Double(
      center.x - radius,
      center.y - radius,
      2 * radius,
      2 * radius,
      -sa,
      -extent,
      Arc2D.OPEN
    );
    return arc;
  }

  @Override
  public final void draw(CurveSink renderer, Transform2 m4) {
    Shape shape = toShape();
    DxfHATCH.addShapePoints(renderer, shape, m4);
  }
}
