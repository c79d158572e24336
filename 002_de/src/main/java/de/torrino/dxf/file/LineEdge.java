package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.Collection;

import de.torrino.i18n.I18n;
import unnamed.CountingGroupWriter;
import unnamed.DxfRenderer;
import unnamed.Matrix4;
import unnamed.MutablePoint;
import unnamed.ParseListener;
import unnamed.Point3D;

/**
 * Line edge in a hatch boundary path
 */
final class LineEdge implements HatchBoundary {
  /**
   * Start point of the line; group 10, 20
   */
  private final MutablePoint start;
  /**
   * End point of the line; group 11, 21
   */
  private final MutablePoint end;

  private CompoundBoundary owner;

  /**
   * The edge kind is fixed by the class. The owner creates it on group 72 value 1 and never passes
   * that group on.
   */
  public LineEdge(CompoundBoundary owner) {
    this.owner = owner;
    start = new MutablePoint();
    end = new MutablePoint();
  }

  /**
   * Fresh points are made, so editing the copy leaves the original unchanged.
   */
  private LineEdge(CompoundBoundary owner, LineEdge orig) {
    this.owner = owner;
    start = new MutablePoint(orig.start);
    end = new MutablePoint(orig.end);
  }

  // -- GroupHandler implementation ---------------------------------------

  @Override
  public final boolean acceptDouble(short code, double value, ParseListener plistener) {
    // 10 and 20 set the start, and 11 and 21 set the end. Each case switches on the code, so
    // groups are taken in any order. Unset coordinates stay 0.
    switch (code) {
      case 10:
        start.x = value;
        return true;
      case 20:
        start.y = value;
        return true;
      case 11:
        end.x = value;
        return true;
      case 21:
        end.y = value;
        return true;
    }
    return false;
  }
  
  @Override
  public final boolean acceptShort(short code, short value, ParseListener plistener) {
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
    // Both points are written through writePoint under codes 10 and 11, after the edge type 1.
    cgw.writeShort((short)72, (short)1);
    cgw.writePoint((short)10, start);
    cgw.writePoint((short)11, end);
    cgw.writeCode((short)3);
  }

  @Override
  public final void addProperties(Collection c) {
    c.add(DxfInfoFactory.create("infHATCHboundsEdgeType",
      I18n.getString("valHATCHboundsLine"), new int[]{72}));
    c.add(DxfInfoFactory.create("infHATCHboundsLineStart",
      start, (short)10));
    c.add(DxfInfoFactory.create("infHATCHboundsLineEnd",
      end, (short)11));
  }

  @Override
  public final HatchBoundary copy(CopyContext cc) {
    return new LineEdge(owner, this);
  }

  @Override
  public final Shape toShape() {
    // Gives the plain segment in untransformed boundary coordinates. draw applies the matrix
    // itself.
    return new Line2D.Double(start.x, start.y, end.x, end.y);
  }

  @Override
  public final void draw(DxfRenderer renderer, Matrix4 m4) {
    // One Point3D serves both vertices and is overwritten after the first vertex call, so the
    // start is emitted before the end is computed.
    final Point3D tmp = new Point3D();

    tmp.setFrom(start);
    m4.transformPointInPlace(tmp);
    renderer.vertex(tmp);

    tmp.setFrom(end);
    m4.transformPointInPlace(tmp);
    renderer.vertex(tmp);
  }
}
