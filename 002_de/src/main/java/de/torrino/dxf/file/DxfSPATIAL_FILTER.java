/*
 * Holds a spatial clip filter: a 2D boundary polygon, a clip plane normal, a local origin,
 * optional front and back clip distances and two 3-by-4 transforms. acceptShort and acceptDouble
 * fill these from group codes while reading, writeDxf emits them in the same code layout,
 * addProperties lists them for display, and the copy constructor duplicates every mutable part.
 * Code 40 is shared by the front clip distance and the 24 transform entries, so reading depends on
 * order: code 73 registers a listener property under this object's handle, and code 40 values read
 * after that go into the transforms instead of the distance.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.Affine3Impl;
import unnamed.CountingGroupWriter;
import unnamed.FontEntry;
import unnamed.Point22;
import unnamed.ParseListener;
import unnamed.Point33;
import unnamed.SimpleWorklist;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * An Implementation of the DXF SPATIAL_FILTER.
 */
public class DxfSPATIAL_FILTER extends DxfFilter {
  /*
   * The points of the polygon forming the boundary.
   */
  private List boundaryPoints = new ArrayList(2);

  /*
   * The normal of the clipping plane.
   */
  private Vector32 clipPlaneNormal = new Vector32(Vector3.UNIT_Z);

  /*
   * The local origin.
   */
  private Point33 localOrigin = new Point33();

  /*
   * Whether or not to display the boundary.
   */
  private boolean boundaryDisplay;

  /*
   * If true, we have a front clipping plane.
   */
  private boolean frontClip;

  /*
   * The front clipping distance.
   */
  private double frontClipDistance;

  /*
   * If true, we have a back clipping plane.
   */
  private boolean backClip;

  /*
   * The back clipping distance.
   */
  private double backClipDistance;

  /*
   * The inverse insertion transform, read from code 40 values.
   */
  private Affine3Impl inverseInsertionTransform = new Affine3Impl();

  /*
   * The clipping space transform, read from code 40 values.
   */
  private Affine3Impl clippingSpaceTransform = new Affine3Impl();

  /**
   * Constructor.
   *
   * @param in_Document the owner document
   */
  public DxfSPATIAL_FILTER(final DxfFile in_Document) {
    // Fields start with no boundary points, the normal along Z, the origin at zero, both clip
    // flags off and both transforms as built by the Affine3Impl default constructor.
    super(in_Document);
  }

  /**
   * Copy Constructor.
   *
   * @param copyOf      the object to create a copy of
   * @param objectCache the reference cache
   */
  protected DxfSPATIAL_FILTER(final DxfSPATIAL_FILTER copyOf, final DocumentResolver objectCache) {
    super(copyOf, objectCache);
    // Every point, vector and transform is copied into a new instance so that edits to the copy
    // never reach the source; flags and distances are primitives and copy by value.
    this.boundaryPoints = new ArrayList(copyOf.boundaryPoints.size());
    for (final Object boundaryPoint : copyOf.boundaryPoints) {
      final Point22 point = (Point22) boundaryPoint;
      this.boundaryPoints.add(new Point22(point));
    }
    this.clipPlaneNormal = new Vector32(copyOf.clipPlaneNormal);
    this.localOrigin = new Point33(copyOf.localOrigin);
    this.boundaryDisplay = copyOf.boundaryDisplay;
    this.frontClip = copyOf.frontClip;
    this.frontClipDistance = copyOf.frontClipDistance;
    this.backClip = copyOf.backClip;
    this.backClipDistance = copyOf.backClipDistance;
    this.inverseInsertionTransform = new Affine3Impl(copyOf.inverseInsertionTransform);
    this.clippingSpaceTransform = new Affine3Impl(copyOf.clippingSpaceTransform);
  }

  @Override
  protected final boolean acceptsFilter(final DxfEntityFlag in_Filter) {
    return in_Filter.isEnabled();
  }

  @Override
  public final boolean acceptDouble(final short in_ID, final double in_Value, final ParseListener in_Listener) {
    switch (in_ID) {
      // A boundary point arrives as a code 10 x value followed by a code 20 y value: 10 = 1.5 and
      // then 20 = 2.0 add the point (1.5, 2.0), whose y stays 0 until the code 20 is read.
      case 10:
        this.boundaryPoints.add(new Point22(in_Value, 0));
        return true;
      case 20:
        // Code 20 updates the last point, so it must follow a code 10; with an empty list, get(-1)
        // throws IndexOutOfBoundsException.
        final Point22 point = (Point22) this.boundaryPoints.get(this.boundaryPoints.size() - 1);
        point.y = in_Value;
        return true;
      case 210:
      case 220:
      case 230:
        // Codes 210, 220 and 230 become components 1, 2 and 3 of the normal, for example (220 -
        // 200) / 10 = 2.
        DxfEntity.setDirection(this.clipPlaneNormal, (in_ID - 200) / 10, in_Value);
        return true;
      case 40:
        FontEntry entry;
        // Without the property "SF40_<handle>", a code 40 is the front clip distance. With it,
        // entry indices 0 to 11 fill the inverse insertion transform row by row, and 12 to 23 fill
        // the clipping space transform.
        if ((entry = (FontEntry) in_Listener.getProperty(String.format("SF40_%s", getHandle2()))) == null) {
          // A front clipping distance
          this.frontClipDistance = in_Value;
        } else {
          // Further code 40 values fill the two transforms
          switch (entry.getIndex()) {
            // Index n goes to row n / 4 and column n % 4, so index 6 sets M12; the clipping
            // transform uses n - 12, so index 17 sets M11.
            case 0:
              this.inverseInsertionTransform.setM00(in_Value);
              break;
            case 1:
              this.inverseInsertionTransform.setM01(in_Value);
              break;
            case 2:
              this.inverseInsertionTransform.setM02(in_Value);
              break;
            case 3:
              this.inverseInsertionTransform.setM03(in_Value);
              break;
            case 4:
              this.inverseInsertionTransform.setM10(in_Value);
              break;
            case 5:
              this.inverseInsertionTransform.setM11(in_Value);
              break;
            case 6:
              this.inverseInsertionTransform.setM12(in_Value);
              break;
            case 7:
              this.inverseInsertionTransform.setM13(in_Value);
              break;
            case 8:
              this.inverseInsertionTransform.setM20(in_Value);
              break;
            case 9:
              this.inverseInsertionTransform.setM21(in_Value);
              break;
            case 10:
              this.inverseInsertionTransform.setM22(in_Value);
              break;
            case 11:
              this.inverseInsertionTransform.setM23(in_Value);
              break;
            case 12:
              this.clippingSpaceTransform.setM00(in_Value);
              break;
            case 13:
              this.clippingSpaceTransform.setM01(in_Value);
              break;
            case 14:
              this.clippingSpaceTransform.setM02(in_Value);
              break;
            case 15:
              this.clippingSpaceTransform.setM03(in_Value);
              break;
            case 16:
              this.clippingSpaceTransform.setM10(in_Value);
              break;
            case 17:
              this.clippingSpaceTransform.setM11(in_Value);
              break;
            case 18:
              this.clippingSpaceTransform.setM12(in_Value);
              break;
            case 19:
              this.clippingSpaceTransform.setM13(in_Value);
              break;
            case 20:
              this.clippingSpaceTransform.setM20(in_Value);
              break;
            case 21:
              this.clippingSpaceTransform.setM21(in_Value);
              break;
            case 22:
              this.clippingSpaceTransform.setM22(in_Value);
              break;
            case 23:
              this.clippingSpaceTransform.setM23(in_Value);
              break;
            // An index above 23 stores nothing and reports the value as not accepted, without
            // calling release.
            default:
              return false;
          }
          // The entry is released only after a value has been stored in one of the transforms.
          entry.release();
        }
        return true;
      case 41:
        // Code 41 is always taken as the back clip distance, whatever the flags say.
        this.backClipDistance = in_Value;
        return true;
      case 11:
      case 21:
      case 31:
        // Codes 11, 21 and 31 set components 1, 2 and 3 of the local origin.
        DxfEntity.setDirectionComponent(this.localOrigin, in_ID / 10, in_Value);
        return true;
    }
    return super.acceptDouble(in_ID, in_Value, in_Listener);
  }

  @Override
  public final boolean acceptShort(final short in_ID, final short in_Value, final ParseListener in_Listener) {
    switch (in_ID) {
      // The count only sets the initial capacity of a new list, so points read before it are
      // dropped, and a negative count makes ArrayList throw IllegalArgumentException.
      case 70:
        // Number of boundary points (codes 10/20)
        this.boundaryPoints = new ArrayList(in_Value);
        return true;
      case 71:
        // Flags 71 to 73 are true for any nonzero value.
        this.boundaryDisplay = in_Value != 0;
        return true;
      case 72:
        this.frontClip = in_Value != 0;
        return true;
      case 73:
        this.backClip = in_Value != 0;
        // Registering this property under the handle makes later code 40 values feed the
        // transforms; before code 73, each code 40 overwrites the front clip distance.
        in_Listener.putProperty(String.format("SF40_%s", getHandle2()), new SimpleWorklist());
        return true;
    }
    return super.acceptShort(in_ID, in_Value, in_Listener);
  }

  @Override
  public final void writeDxf(final CountingGroupWriter u) {
    // The superclass part is written first, then the boundary count and points, the plane normal,
    // the origin and the flags, with each clip distance written only when its flag is set.
    super.writeDxf(u);

    // Code 70: number of boundary points
    u.writeShort(70, (short) this.boundaryPoints.size());
    for (final Object boundaryPoint : this.boundaryPoints) {
      u.writePoint(10, (Point22) boundaryPoint);
    }

    u.writeVector(210, this.clipPlaneNormal);
    u.writePoint(11, this.localOrigin);

    u.writeBoolean(71, this.boundaryDisplay);

    u.writeBoolean(72, this.frontClip);
    if (this.frontClip) {
      u.writeDouble(40, this.frontClipDistance);
    }

    u.writeBoolean(73, this.backClip);
    if (this.backClip) {
      u.writeDouble(41, this.backClipDistance);
    }

    // Write both transforms.
    writeTransform(u, this.inverseInsertionTransform);
    writeTransform(u, this.clippingSpaceTransform);

    u.writeInt(40);
  }

  /**
   * Writes the 12 entries row by row, M00 to M23, in the same order in which indices 0 to 11, or
   * 12 to 23, are read back.
   */
  private static void writeTransform(final CountingGroupWriter u, final Affine3Impl t) {
    u.writeDouble(40, t.getM00());
    u.writeDouble(40, t.getM01());
    u.writeDouble(40, t.getM02());
    u.writeDouble(40, t.getM03());

    u.writeDouble(40, t.getM10());
    u.writeDouble(40, t.getM11());
    u.writeDouble(40, t.getM12());
    u.writeDouble(40, t.getM13());

    u.writeDouble(40, t.getM20());
    u.writeDouble(40, t.getM21());
    u.writeDouble(40, t.getM22());
    u.writeDouble(40, t.getM23());
  }

  @Override
  public final void addProperties(final Collection out_Properties) {
    super.addProperties(out_Properties);

    // Boundary points are numbered from 1 in the display because i is incremented before it is
    // used.
    int i = 0;
    for (final Object boundaryPoint : this.boundaryPoints) {
      final Point22 point = (Point22) boundaryPoint;
      out_Properties.add(DescribedValue.of("infSpatialFilterBoundaryPoint", new Object[]{++i}, point, 10));
    }

    out_Properties.add(DescribedValue.of("infSpatialFilterLocalOrigin", this.localOrigin, 11));

    out_Properties.add(DescribedValue.of("infSpatialFilterBoundaryDisplay", this.boundaryDisplay, 71));

    out_Properties.add(DescribedValue.of("infSpatialFilterClippingPlaneNormal", this.clipPlaneNormal, 210));

    out_Properties.add(DescribedValue.of("infSpatialFilterFrontClip", this.frontClip, 72));
    // Clip distances are listed only when their flag is set, as in writeDxf.
    if (this.frontClip) {
      out_Properties.add(DescribedValue.of("infSpatialFilterFrontClipDistance", Double.valueOf(this.frontClipDistance), new int[]{40}));
    }

    out_Properties.add(DescribedValue.of("infSpatialFilterBackClip", this.backClip, 73));
    if (this.backClip) {
      out_Properties.add(DescribedValue.of("infSpatialFilterBackClipDistance", Double.valueOf(this.backClipDistance), new int[]{40}));
    }

    // Both transforms are listed whole, each under code 40.
    out_Properties.add(DescribedValue.of("infInverseInsertionTransform", this.inverseInsertionTransform, new int[]{40}));
    out_Properties.add(DescribedValue.of("infClippingSpaceTransform", this.clippingSpaceTransform, new int[]{40}));
  }

  @Override
  public final String getFilterName() {
    return "AcDbSpatialFilter";
  }

  @Override
  public final void accept(final ReferenceVisitorBase visitor) {
    visitor.visit(this);
  }

  @Override
  protected final DxfObjectBase createCopy(final DocumentResolver objectCache) {
    return new DxfSPATIAL_FILTER(this, objectCache);
  }
}
