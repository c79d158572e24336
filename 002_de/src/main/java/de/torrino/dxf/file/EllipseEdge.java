/*
 * Holds one elliptical-arc edge of a hatch boundary path. Groups 10/20 and 11/21 give the center
 * and major axis, 40 the minor-to-major ratio, 50 and 51 the angles and 73 the direction, and
 * writeTo emits them again under edge type 72 = 3. toShape builds an axis-parallel Arc2D from the
 * axis length and ratio, then rotates it onto the major axis into a LinePath. draw feeds that
 * shape to DxfHATCH.addShapePoints.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.util.Collection;

import de.torrino.i18n.I18n;
import unnamed.AngleUnit;
import unnamed.ClipState;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.DxfParseContext;
import unnamed.Vector22;

/**
 * Elliptic arc edge in a hatch boundary path.
 */
final class EllipseEdge implements HatchBoundary {

  /**
   * Center of the arc; group 10, 20
   */
  private final Point22 center;
  /**
   * Major axis relative to center; group 11, 21
   */
  private final Vector22 longAxis;
  /**
   * Aspect ratio of minor to major axes; group 40
   */
  private double aspectRatio;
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

  private CompoundBoundary owner;

  public EllipseEdge(CompoundBoundary owner) {
    this.owner = owner;
    center = new Point22();
    longAxis = new Vector22();
  }

  /**
   * The copy gets its own center point and axis vector, so editing one edge leaves the other
   * unchanged.
   */
  private EllipseEdge(CompoundBoundary owner, EllipseEdge orig) {
    this.owner = owner;
    center = new Point22(orig.center);
    longAxis = new Vector22(orig.longAxis);
    aspectRatio = orig.aspectRatio;
    startAngle = orig.startAngle;
    endAngle = orig.endAngle;
    counterClockwise = orig.counterClockwise;
  }

  // -- GroupHandler implementation ---------------------------------------

  @Override
  public final boolean visitDouble(short code, double value, DxfParseContext plistener) {
    switch (code) {
      case 10:
        center.x = value;
        return true;
      case 11:
        longAxis.x = value;
        return true;
      case 20:
        center.y = value;
        return true;
      case 21:
        longAxis.y = value;
        return true;
      case 40:
        aspectRatio = value;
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
  public final boolean visitShort(short code, short value, DxfParseContext plistener) {
    switch (code) {
      case 73:
        // Any nonzero short means counterclockwise.
        counterClockwise = value != 0;
        return true;
    }
    return false;
  }
  @Override
  public final boolean visitInt(short code, int value, DxfParseContext plistener) {
    return false;
  }
  
  @Override
  public final boolean visitLong(short code, long value, DxfParseContext plistener) {
    return false;
  }
  
  @Override
  public final boolean visitString(short code, String value, DxfParseContext plistener) {
    return false;
  }

  @Override
  public final boolean visitBytes(short code, byte[] bytes, DxfParseContext plistener) {
    return false;
  }
  
  @Override
  public final boolean visitObject(DxfParseContext plistener) {
    return true;
  }

  @Override
  public final int getBoundaryType() {
    return -32768;
  }

  @Override
  public final void writeTo(CountingGroupWriter cgw) {
    // The argument to advance, 7, matches the seven write calls above it.
    cgw.writeShort((short)72, (short)3);
    cgw.writePoint2((short)10, center);
    cgw.writeVector((short)11, longAxis);
    cgw.writeDouble((short)40, aspectRatio);
    cgw.writeDouble((short)50, startAngle);
    cgw.writeDouble((short)51, endAngle);
    cgw.writeBoolean((short)73, counterClockwise);
    cgw.advance((short)7);
  }

  @Override
  public final void addProperties(Collection c) {
    c.add(DescribedValue.of("infHATCHboundsEdgeType",
      I18n.getString("valHATCHboundsEllArc"), new int[]{72}));
    c.add(DescribedValue.of("infHATCHboundsArcCenter",
      center, (short)10));
    c.add(DescribedValue.of("infHATCHboundsArcLongAxis",
      longAxis, (short)11));
    c.add(DescribedValue.of("infHATCHboundsArcAspectRatio",
      Double.valueOf(aspectRatio), new int[]{40}));
    c.add(DescribedValue.of("infHATCHboundsArcStartAngle",
      Double.valueOf(startAngle), new int[]{50}));
    c.add(DescribedValue.of("infHATCHboundsArcEndAngle",
      Double.valueOf(endAngle), new int[]{51}));
    c.add(DescribedValue.of("infHATCHboundsArcCCW",
      counterClockwise, (short)73));
  }

  @Override
  public final HatchBoundary copy(DocumentResolver cc) {
    return new EllipseEdge(owner, this);
  }

  @Override
  public final Shape toShape() {
    // l is the length of the axis vector and serves as the half-width of the frame; the
    // half-height is l * aspectRatio.
    final double axisLength = longAxis.length();
    final double l = axisLength;
    // sa and ea are passed to sin and cos below, so they are used as radians there.
    final double sa = AngleUnit.Radians.convertTo(startAngle, AngleUnit.Degrees);
    final double ea = AngleUnit.Radians.convertTo(endAngle, AngleUnit.Degrees);

    // atan2(sin/aspectRatio, cos) maps each angle θ to φ with tan φ = tan θ / aspectRatio in the
    // same quadrant: with aspectRatio 0.5 and θ = 45°, φ = atan2(1.414, 0.707) ≈ 63.4°. With
    // aspectRatio 0 the division gives an infinite or NaN sine term.
    double sa2 = Math.atan2(Math.sin(sa)/aspectRatio, Math.cos(sa));
    double ea2 = Math.atan2(Math.sin(ea)/aspectRatio, Math.cos(ea));
    double sad = Math.toDegrees(sa2);
    double extent = Math.toDegrees(ea2-sa2);
    // When start and end map to the same angle no edge is built; null is returned and
    // CompoundBoundary.toShape skips it.
    if (extent == 0) return null;

    // Unlike ArcEdge, nothing snaps to a full turn: counterclockwise extents go into [0, 360], so
    // -90 becomes 270, and clockwise ones are negated along with the start and brought into [-360,
    // 0].
    if (counterClockwise) {
      while (extent < 0) extent += 360;
      while (extent > 360) extent -= 360;
    } else {
      sad = -sad;
      extent = -extent;
      while (extent > 0) extent -= 360;
      while (extent < -360) extent += 360;
    }

    // The frame is 2l wide and 2l*aspectRatio high, centered and axis-parallel; start and extent
    // are negated because Arc2D measures angles counterclockwise on a y-down screen.
    Arc2D arc = new Arc2D.Double(
      center.x - l,
      center.y - l*aspectRatio,
      2 * l,
      2 * l*aspectRatio,
      -sad,
      -extent,
      Arc2D.OPEN
    );

    // rotate the axis-parallel arc around the center so it follows the major axis
    final double xaxis = Math.atan2(longAxis.y, longAxis.x);
    final LinePath ha = ClipState.create(0);
    // For longAxis (0, 3) and ratio 0.5 the frame is 6 by 3 and the rotation angle is π/2, so the
    // long side ends up along the y axis.
    ha.append(arc.getPathIterator(AffineTransform.getRotateInstance(xaxis, center.x, center.y)), false);
    ha.finish();

    return ha;
  }

  @Override
  public final void draw(CurveSink renderer, Transform2 m4) {
    Shape shape = toShape();
    DxfHATCH.addShapePoints(renderer, shape, m4);
  }
}
