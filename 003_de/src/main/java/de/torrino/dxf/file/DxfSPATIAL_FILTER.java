/*
 * Holds a spatial clip filter (a 2D boundary polygon, a clipping plane normal, a display origin,
 * front and back clip flags and offsets, and two 3x4 matrices), reading it from DXF groups and
 * writing it back in the same group order. While parsing, group 70 resets the boundary list, each
 * 10 starts a point and the next 20 completes it. Group 40 means two things: before group 73 it is
 * the front clip offset. After 73, a per-object counter in the parse context sends each 40 to the
 * next matrix entry. writeTo emits groups in an order that lets the parser route every 40
 * correctly on reading back.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.AffineTransform3D;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.MutableInt;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Vector32;
import unnamed.Vector3;

/**
 * SPATIAL_FILTER object.
 */
public class DxfSPATIAL_FILTER extends DxfFilter {
  /**
   * 10/20
   * Boundary path points
   */
  private List boundaryPoints = new ArrayList(2);

  /**
   * 210/220/230
   * Clipping plane normal (default = 0, 0, 1)
   */
  private Vector32 clippingPlaneNormal = new Vector32(Vector3.UNIT_Z);

  /**
   * 11/21/31
   * Clip space display origin
   */
  private Point33 localOrigin = new Point33();

  /**
   * 71
   * Boolean: 1 = on; 0 = off (default = off)
   */
  private boolean boundaryDisplay;

  /**
   * 72
   * Boolean: 1 => front clipping plane = on
   */
  private boolean frontClip;

  /**
   * 40
   * Front clip plane offset from boundaryPolygon along normal; present only if front
   * clip plane is on
   */
  private double frontClipDistance;

  /**
   * 73
   * Boolean: 1 => back clipping plane = on
   */
  private boolean backClip;

  /**
   * 41
   * Back clip plane offset from boundaryPolygon along normal; present only if back clip
   * plane is on
   */
  private double backClipDistance;

  /**
   * 40
   * Inverse insertion transformation matrix relative to ECS
   */
  private AffineTransform3D inverseInsertionTransform = new AffineTransform3D();

  /**
   * 40
   * Clipping (model) to clip space transformation matrix
   */
  private AffineTransform3D clippingSpaceTransform = new AffineTransform3D();

  /**
   * Constructor
   *
   * @param document Document
   */
  public DxfSPATIAL_FILTER(DxfFile document) {
    super(document);
  }

  /**
   * Copy constructor
   *
   * @param entity          source entity
   * @param resolverContext the context
   */
  protected DxfSPATIAL_FILTER(DxfSPATIAL_FILTER entity, DocumentResolver resolverContext) {
    // Builds new point, vector and matrix objects from the source's values rather than holding the
    // source's own instances, so later edits to one filter's boundary or matrices do not reach the
    // other.
    super(entity, resolverContext);
    // Sized to the source's point count so the copy loop does not grow the list.
    boundaryPoints = new ArrayList(entity.boundaryPoints.size());
    for (Iterator i = entity.boundaryPoints.iterator(); i.hasNext(); ) {
      boundaryPoints.add(new Point22((Point22) i.next()));
    }
    clippingPlaneNormal = new Vector32(entity.clippingPlaneNormal);
    localOrigin = new Point33(entity.localOrigin);
    boundaryDisplay = entity.boundaryDisplay;
    frontClip = entity.frontClip;
    frontClipDistance = entity.frontClipDistance;
    backClip = entity.backClip;
    backClipDistance = entity.backClipDistance;
    inverseInsertionTransform = new AffineTransform3D(entity.inverseInsertionTransform);
    clippingSpaceTransform = new AffineTransform3D(entity.clippingSpaceTransform);
  }

  @Override
  protected final boolean isAccepted(AcadVersion version) {
    return version.isPost1009();
  }

  @Override
  public final boolean visitDouble(short code, double value, DxfParseContext rd) {
    switch (code) {
      case 10:
        // Starts a new boundary point whose y stays 0 until the following group 20 arrives.
        boundaryPoints.add(new Point22(value, 0));
        return true;

      case 11:
      case 21:
      case 31:
        localOrigin.setCoordinate(typeForCode(code), value);
        return true;

      // Completes the most recently added point. This relies on a preceding 10: with an empty
      // list, size() - 1 is -1 and get throws.
      case 20:
        ((Point22) boundaryPoints.get(boundaryPoints.size() - 1)).y = value;
        return true;

      case 40:
        // The counter key includes this object's handle, so two filters parsed from one file each
        // keep their own matrix position.
        MutableInt i = (MutableInt) rd.getVariable(String.format("SF40_%s", getHandle2()));
        // No counter yet means group 73 has not been read, so this 40 is the front clip offset
        // that follows group 72.
        if (i == null) {
          frontClipDistance = value;
        } else {
          // Counter values 0–11 fill the inverse insertion matrix and 12–23 fill the clipping
          // space matrix, row by row, four entries per row. For example, value 6 is row 1, column
          // 2 (setM12), and value 13 is row 0, column 1 of the second matrix (setM01).
          switch (i.getValue()) {
            case 0:
              inverseInsertionTransform.setM00(value);
              break;
            case 1:
              inverseInsertionTransform.setM01(value);
              break;
            case 2:
              inverseInsertionTransform.setM02(value);
              break;
            case 3:
              inverseInsertionTransform.setM03(value);
              break;
            case 4:
              inverseInsertionTransform.setM10(value);
              break;
            case 5:
              inverseInsertionTransform.setM11(value);
              break;
            case 6:
              inverseInsertionTransform.setM12(value);
              break;
            case 7:
              inverseInsertionTransform.setM13(value);
              break;
            case 8:
              inverseInsertionTransform.setM20(value);
              break;
            case 9:
              inverseInsertionTransform.setM21(value);
              break;
            case 10:
              inverseInsertionTransform.setM22(value);
              break;
            case 11:
              inverseInsertionTransform.setM23(value);
              break;
            case 12:
              clippingSpaceTransform.setM00(value);
              break;
            case 13:
              clippingSpaceTransform.setM01(value);
              break;
            case 14:
              clippingSpaceTransform.setM02(value);
              break;
            case 15:
              clippingSpaceTransform.setM03(value);
              break;
            case 16:
              clippingSpaceTransform.setM10(value);
              break;
            case 17:
              clippingSpaceTransform.setM11(value);
              break;
            case 18:
              clippingSpaceTransform.setM12(value);
              break;
            case 19:
              clippingSpaceTransform.setM13(value);
              break;
            case 20:
              clippingSpaceTransform.setM20(value);
              break;
            case 21:
              clippingSpaceTransform.setM21(value);
              break;
            case 22:
              clippingSpaceTransform.setM22(value);
              break;
            case 23:
              clippingSpaceTransform.setM23(value);
              break;
            // A 25th or later 40 is reported as not handled, and the counter is not advanced.
            default:
              return false;
          }
          // Advanced only after a value is stored, so the next 40 lands in the following matrix
          // entry.
          i.increment();
        }
        return true;

      case 41:
        backClipDistance = value;
        return true;

      case 210:
      case 220:
      case 230:
        clippingPlaneNormal.setCoordinate(typeForCode(code), value);
        return true;

      default:
        return super.visitDouble(code, value, rd);
    }
  }

  @Override
  public final boolean visitShort(short code, short value, DxfParseContext rd) {
    switch (code) {
      case 70:
        // Replaces the list rather than clearing it, so any points read before group 70 are
        // dropped; the value is only an initial capacity, and a negative one makes ArrayList
        // throw.
        boundaryPoints = new ArrayList(value);
        return true;

      case 71:
        boundaryDisplay = value != 0;
        return true;

      case 72:
        frontClip = value != 0;
        return true;

      case 73:
        backClip = value != 0;
        // counter for the following matrix values in group 40
        rd.setVariable(String.format("SF40_%s", getHandle2()), new MutableInt());
        return true;

      default:
        return super.visitShort(code, value, rd);
    }
  }

  @Override
  public final void writeTo(CountingGroupWriter writer) {
    super.writeTo(writer);

    // The count goes out before the points, because reading group 70 discards points read before
    // it.
    writer.writeShort(70, boundaryPoints.size());
    for (Iterator i = boundaryPoints.iterator(); i.hasNext(); ) {
      Point22 p2d = (Point22) i.next();
      writer.writePoint2(10, p2d);
    }
    writer.writePoint3(210, clippingPlaneNormal);
    writer.writePoint3(11, localOrigin);
    writer.writeBoolean(71, boundaryDisplay);
    writer.writeBoolean(72, frontClip);
    // The front offset is written between 72 and 73, while the reader has no counter yet, so it is
    // read back as the front distance and not as a matrix entry.
    if (frontClip) writer.writeDouble(40, frontClipDistance);
    writer.writeBoolean(73, backClip);
    // Group 41 has no second meaning, so the back offset needs no ordering beyond following 73.
    if (backClip) writer.writeDouble(41, backClipDistance);
    // Both matrices follow group 73, so the reader sends the first twelve 40 values to the inverse
    // insertion matrix and the next twelve to the clipping space matrix.
    writeTransform(writer, inverseInsertionTransform);
    writeTransform(writer, clippingSpaceTransform);
    writer.advance(40);
  }

  /**
   * Writes twelve 40 groups in the same row-major order as the counter indices in visitDouble;
   * changing this order would swap matrix entries on reading back.
   */
  private static void writeTransform(CountingGroupWriter writer, AffineTransform3D m) {
    writer.writeDouble(40, m.getM00());
    writer.writeDouble(40, m.getM01());
    writer.writeDouble(40, m.getM02());
    writer.writeDouble(40, m.getM03());
    writer.writeDouble(40, m.getM10());
    writer.writeDouble(40, m.getM11());
    writer.writeDouble(40, m.getM12());
    writer.writeDouble(40, m.getM13());
    writer.writeDouble(40, m.getM20());
    writer.writeDouble(40, m.getM21());
    writer.writeDouble(40, m.getM22());
    writer.writeDouble(40, m.getM23());
  }

  @Override
  public final void addProperties(Collection p) {
    super.addProperties(p);
    // Boundary points are numbered from 1 because ix is incremented before use.
    int ix = 0;
    for (Iterator i = boundaryPoints.iterator(); i.hasNext(); ) {
      p.add(DescribedValue.of("infSpatialFilterBoundaryPoint", new Object[]{++ix}, (Point22) i.next(), 10));
    }
    p.add(DescribedValue.of("infSpatialFilterLocalOrigin", localOrigin, 11));
    p.add(DescribedValue.of("infSpatialFilterBoundaryDisplay", boundaryDisplay, 71));
    p.add(DescribedValue.of("infSpatialFilterClippingPlaneNormal", clippingPlaneNormal, 210));
    p.add(DescribedValue.of("infSpatialFilterFrontClip", frontClip, 72));
    // A clip offset is listed only when its flag is on, matching writeTo, which writes the offset
    // only in that case.
    if (frontClip) p.add(DescribedValue.of("infSpatialFilterFrontClipDistance", Double.valueOf(frontClipDistance), new int[]{40}));
    p.add(DescribedValue.of("infSpatialFilterBackClip", backClip, 73));
    if (backClip) p.add(DescribedValue.of("infSpatialFilterBackClipDistance", Double.valueOf(backClipDistance), new int[]{41}));
    p.add(DescribedValue.of("infInverseInsertionTransform", inverseInsertionTransform, new int[]{40}));
    p.add(DescribedValue.of("infClippingSpaceTransform", clippingSpaceTransform, new int[]{40}));
  }

  @Override
  public final String getFilterName() {
    return "AcDbSpatialFilter";
  }

  @Override
  public final void accept(EntityVisitor2 visitor) {
    visitor.visitSpatialFilter(this);
  }

  @Override
  protected final DxfObjectBase createCopy(DocumentResolver resolverContext) {
    return new DxfSPATIAL_FILTER(this, resolverContext);
  }
}
