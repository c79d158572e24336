package de.torrino.dxf.file;

import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.util.Collection;

import unnamed.AbstractPoint3D;
import unnamed.CurveSink;
import unnamed.AngleUnit;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.Transform2;
import unnamed.Point33;

/**
 * A VERTEX of a POLYLINE.
 * <p> Vertices with flag bit 16 or 128 set do not extend the bounding box,
 * unless flag bit 64 is set as well.
 *
 * @see DxfPOLYLINE
 */
public class DxfVERTEX extends DxfEntity implements Dimensional {

  /** The parent object. */
  private DxfPOLYLINE polyline;

  /**
   * Filled from groups 10, 20 and 30. Written back as one point under group 10.
   */
  private final Point33 position = new Point33();
  /**
   * Group 70 bit mask. The value 128 on its own marks a face record.
   */
  private short flags;
  /** Start width (group 40), if present. Else a negative value. */
  private double startWidth = Double.NEGATIVE_INFINITY;
  /** End width (group 41), if present. Negative otherwise. */
  private double endWidth = Double.NEGATIVE_INFINITY;
  /** bulge (0.0 if not present). */
  private double bulge;
  /** tangent direction (0.0 if not present), in degrees. */
  private double tangent;
  /** Array of references (used for polyface definitions) if groups 71 to 74 are used. */
  private int[] references;

  /**
   * Default constructor for the parser.
   *
   * @param document document to use
   */
  public DxfVERTEX(final DxfFile document) {
    super(document);

    // DON'T add the vertex to the parent - not yet known...
    colorIndex = 0; // not ByLayer...
  }

  /**
   * Registers with the parent first, then takes over the parent's common properties.
   */
  public DxfVERTEX(final DxfPOLYLINE parent) {
    super(parent.getDocument());

    parent.addVertex(this);
    copyPropertiesFrom(parent);
  }

  protected DxfVERTEX(final DxfVERTEX other, final DocumentResolver settings) {
    super(other, settings);

    // properties
    this.position.setFrom((AbstractPoint3D) other.position);
    this.flags = other.flags;
    this.startWidth = other.startWidth;
    this.endWidth = other.endWidth;
    this.bulge = other.bulge;
    this.tangent = other.tangent;
    // The references are cloned so that changes to the copy do not reach the original.
    this.references = other.references == null ? null : other.references.clone();
  }

  /**
   * Sets the parent polyline of this vertex.
   *
   * @param polyline the parent
   */
  final void setPolyline(final DxfPOLYLINE polyline) {
    this.polyline = polyline;
  }

  /**
   * Vertices are never accepted on their own.
   *
   * @param acadVersion ignored
   * @return {@code false}
   */
  @Override
  protected final boolean isAccepted(final AcadVersion acadVersion) {
    return false;
  }

  @Override
  public final boolean visitDouble(final short g,
                                   final double v, final DxfParseContext ctx) {
    switch (g) {
      case 10:
      case 20:
      case 30:
        // All three coordinate groups go to the same point. The group code decides which
        // coordinate is set.
        writeDouble(position, g, v);
        return true;

      case 40:
        startWidth = v;
        return true;

      case 41:
        endWidth = v;
        return true;

      case 42:
        bulge = v;
        return true;

      case 50:
        tangent = v;
        return true;

      default:
        return super.visitDouble(g, v, ctx);

    }
  }

  @Override
  public final boolean visitShort(final short i,
                                  final short s, final DxfParseContext dxfParseContext) {
    switch (i) {
      case 70:
        flags = s;
        return true;

      case 71:
      case 72:
      case 73:
      case 74:
        // The array is created on the first group 71 to 74, so groups that never appear stay 0.
        // For example, 71 = 3 and 72 = 5 give {3, 5, 0, 0}.
        if (references == null) {
          references = new int[4];
          for (int j = 0; j < references.length; j++) {
            references[j] = 0;
          }
        }
        // Groups 71 to 74 map to indices 0 to 3.
        references[i - 71] = s;
        return true;

      default:
        return super.visitShort(i, s, dxfParseContext);

    }
  }

  @Override
  public final void accept(final EntityVisitor visitor,
                           final Object userData) {
    // the VERTEX is NEVER handled!
    Debug.error("OOPS. Trying to convert VERTEX!");
  }

  @Override
  public final Point33 getPosition() {
    return position;
  }

  /**
   * Returns the vertex bit mask.
   *
   * @return the vertex bit mask
   */
  public final short getFlags() {
    return flags;
  }

  @Override
  public final double getStartWidth() {
    // either value of group 40 or default start width of parent polyline
    if (startWidth >= 0.0) {
      return startWidth;
    }
    // A vertex with no parent set, and no group 40, has width 0. A stored width of 0.0 counts as
    // present; only negative values fall back.
    if (polyline != null) {
      return polyline.getDefaultStartWidth();
    } else {
      return 0.0;
    }
  }

  @Override
  public final double getEndWidth() {
    // either value of group 41 or default end width of parent polyline
    if (endWidth >= 0.0) {
      return endWidth;
    }
    if (polyline != null) {
      return polyline.getDefaultEndWidth();
    } else {
      return 0.0;
    }
  }

  @Override
  public final double getBulge() {
    return bulge;
  }

  public final int[] getReferences() {
    // Always returns a new array, never the stored one. Without groups 71 to 74 the result is four
    // zeros.
    return references == null ? new int[4] : (int[]) references.clone();
  }

  @Override
  public final String getSubclassName() {
    // Only the exact value 128 is a face record. 128 combined with other bits gives the vertex
    // marker.
    if (flags == 128) {
      return "AcDbFaceRecord";
    } else {
      return "AcDbVertex";
    }
  }

  @Override
  public final void writeTo(final CountingGroupWriter groupWriter) {
    final short f = flags;
    writeEntity(groupWriter, true);

    // Subclass markers are written only when the document's handling flag is set, and never for a
    // face record.
    if (getDocument().isHandlingFlag()) {
      if (f != 128) {
        // Bits are tested from high to low, so the first set bit wins. For example, 0xC0 writes
        // the polyface mesh marker.
        if ((f & 0x80) != 0) {
          writeStringIfPresent(groupWriter, "AcDbPolyFaceMeshVertex");
        } else if ((f & 0x40) != 0) {
          writeStringIfPresent(groupWriter, "AcDbPolygonMeshVertex");
        } else if ((f & 0x20) != 0) {
          writeStringIfPresent(groupWriter, "AcDb3dPolylineVertex");
        } else {
          writeStringIfPresent(groupWriter, "AcDb2dVertex");
        }
      }
    }
    groupWriter.writePoint3(10, position);

    // Widths are written only when non-negative. A width that was never read therefore stays
    // absent on output.
    if (startWidth >= 0.0) {
      groupWriter.writeDouble(40, startWidth);
    }
    if (endWidth >= 0.0) {
      groupWriter.writeDouble(41, endWidth);
    }

    // Bulge, flags and tangent are left out when they are zero.
    groupWriter.writeDoubleIfChanged(42, bulge, 0.0);
    groupWriter.writeIntIfChanged(70, f, 0);
    groupWriter.writeDoubleIfChanged(50, AngleUnit.Degrees.convertTo(tangent, AngleUnit.Degrees), 0.0);
    // References are written only for face records, and a zero reference is left out.
    if (f == 128) {
      final int[] fr = getReferences();
      for (int i = 0; i < fr.length; i++) {
        groupWriter.writeIntIfChanged(71 + i, fr[i], 0);
      }
    }

    // The writer count goes up by a fixed 6, however many optional groups were written above.
    groupWriter.advance(6);

    writeExtendedData(groupWriter);
  }

  public final DxfVERTEX copy() {
    return new DxfVERTEX(this, getSettings());
  }

  @Override
  public final void applyTransform(final CurveSink boundsAccumulator,
                                   final Transform2 transform) {
    // Mask 0x90 covers bits 16 and 128. The point counts toward the bounds if neither is set, or
    // if bit 64 is set. For example, 0x10 is left out and 0x50 is counted.
    if ((flags & 0x90) == 0 || (flags & 0x40) != 0) {
      boundsAccumulator.addPoint(transform.transformPoint(position));
    }
  }

  @Override
  public final void addProperties(final Collection collection) {
    super.addProperties(collection);

    final StringBuilder b = new StringBuilder();
    // Names of the set bits are joined with " / ". Bit 4 has no text, so flags of exactly 4 give
    // an empty string.
    if (flags == 0) {
      b.append(I18n.getString("valVERTEX_TYPE_STANDARD"));
    } else {
      if ((flags & 1) != 0) {
        b.append(I18n.getString("valVERTEX_FIT_POINT"));
      }
      if ((flags & 2) != 0) {
        if (b.length() > 0) {
          b.append(" / ");
        }
        b.append(I18n.getString("valVERTEX_TANGENT"));
      }
      if ((flags & 8) != 0) {
        if (b.length() > 0) {
          b.append(" / ");
        }
        b.append(I18n.getString("valVERTEX_LINE_FIT"));
      }
      if ((flags & 0x10) != 0) {
        if (b.length() > 0) {
          b.append(" / ");
        }
        b.append(I18n.getString("valVERTEX_CONTROL"));
      }
      if ((flags & 0x20) != 0) {
        if (b.length() > 0) {
          b.append(" / ");
        }
        b.append(I18n.getString("valVERTEX_LINE_3D"));
      }
      if ((flags & 0x40) != 0) {
        if (b.length() > 0) {
          b.append(" / ");
        }
        b.append(I18n.getString("valVERTEX_MESH_3D"));
      }
      if ((flags & 0x80) != 0) {
        if (b.length() > 0) {
          b.append(" / ");
        }
        b.append(I18n.getString("valVERTEX_POLYFACE_MESH"));
      }
    }
    collection.add(DescribedValue.of("infVERTEXtype", b.toString(), new int[]{70}));
    // A face record shows its references with groups 71 to 74. Every other vertex shows its
    // position and widths.
    if (flags == 128) {
      b.setLength(0);
      final int[] r = getReferences();
      final int[] gr = new int[r.length];
      for (int i = 0; i < r.length; i++) {
        if (i > 0) {
          b.append(", ");
        }
        b.append(r[i]);
        gr[i] = 71 + i;
      }
      collection.add(DescribedValue.of("infVERTEXreferences", b.toString(), gr));
    } else {
      collection.add(DescribedValue.of("infVERTEXposition", position, 10));
      // The shown widths fall back to the parent's defaults in the same way as getStartWidth and
      // getEndWidth.
      collection.add(DescribedValue.of("infVERTEXstartWidth", Double.valueOf(getStartWidth()), new int[]{40}));
      collection.add(DescribedValue.of("infVERTEXendWidth", Double.valueOf(getEndWidth()), new int[]{41}));
      // Only a non-zero bulge is listed.
      if (bulge != 0.) {
        collection.add(DescribedValue.of("infVERTEXbulge", Double.valueOf(bulge), new int[]{42}));
      }
      collection.add(DescribedValue.of("infVERTEXtangent", Double.valueOf(tangent), new int[]{50}));
    }
  }

  @Override
  public final String getDxfTypeName() {
    return "VERTEX";
  }

  @Override
  protected final DxfObjectBase createCopy(final DocumentResolver settings) {
    return new DxfVERTEX(this, settings);
  }
}
