/*
 * Holds one straight edge of a hatch boundary path: groups 10/20 and 11/21 fill the start and end
 * points while the owning CompoundBoundary routes groups to it. writeTo emits them again under
 * edge type 72 = 1, toShape returns them as a Line2D, and draw sends both points through the
 * transform to the renderer.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.Collection;

import de.torrino.i18n.I18n;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.DxfParseContext;
import unnamed.Point33;

/**
 * Line edge in a hatch boundary path
 */
final class LineEdge implements HatchBoundary {
  /**
   * Start point of the line; group 10, 20
   */
  private final Point22 start;
  /**
   * End point of the line; group 11, 21
   */
  private final Point22 end;

  private CompoundBoundary owner;

  public LineEdge(CompoundBoundary owner) {
    this.owner = owner;
    start = new Point22();
    end = new Point22();
  }

  /**
   * Both points are new Point22 copies, so the copy and the original can be edited independently.
   */
  private LineEdge(CompoundBoundary owner, LineEdge orig) {
    this.owner = owner;
    start = new Point22(orig.start);
    end = new Point22(orig.end);
  }

  // -- GroupHandler implementation ---------------------------------------

  @Override
  public final boolean visitDouble(short code, double value, DxfParseContext plistener) {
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
    // Any other code is rejected, which lets CompoundBoundary close the edge list once enough
    // edges exist.
    return false;
  }
  
  @Override
  public final boolean visitShort(short code, short value, DxfParseContext plistener) {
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
    cgw.writeShort((short)72, (short)1);
    cgw.writePoint2((short)10, start);
    cgw.writePoint2((short)11, end);
    // The argument to advance, 3, matches the three write calls above it.
    cgw.advance((short)3);
  }

  @Override
  public final void addProperties(Collection c) {
    c.add(DescribedValue.of("infHATCHboundsEdgeType",
      I18n.getString("valHATCHboundsLine"), new int[]{72}));
    c.add(DescribedValue.of("infHATCHboundsLineStart",
      start, (short)10));
    c.add(DescribedValue.of("infHATCHboundsLineEnd",
      end, (short)11));
  }

  @Override
  public final HatchBoundary copy(DocumentResolver cc) {
    return new LineEdge(owner, this);
  }

  @Override
  public final Shape toShape() {
    // The shape uses the raw stored coordinates; the transform is applied only in draw.
    return new Line2D.Double(start.x, start.y, end.x, end.y);
  }

  @Override
  public final void draw(CurveSink renderer, Transform2 m4) {
    // One Point33 serves both vertices and is overwritten after the first vertex call, so the
    // start is emitted before the end is computed.
    final Point33 tmp = new Point33();

    // Each point becomes a Point33 before transformInPlace, and exactly two points are sent, start
    // first, so a line adds no points in between.
    tmp.setFromPoint2(start);
    m4.transformInPlace(tmp);
    renderer.addPoint(tmp);

    tmp.setFromPoint2(end);
    m4.transformInPlace(tmp);
    renderer.addPoint(tmp);
  }
}
