package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;

import java.util.Collection;

/**
 * Represents an ARC entity in the DXF file.
 * <p/>
 * Internally the angles are stored in radians.
 */
public class DxfARC extends DxfCIRCLE
{
  /**
   * The entity type name as found in the DXF file.
   */
  public static final String ENTITY_TYPE = "ARC";

  /**
   * The classmarker used for this object.
   */
  public static final String AUTOCAD_CLASS_NAME = "AcDbArc";

  /**
   * Both angles are held in radians; DXF groups 50 and 51 arrive in degrees.
   */
  private double startAngle;
  private double endAngle;

  /**
   * Creates a new ARC with identity transform, no explicit color or layer, and
   * not suppressed.
   */
  public DxfARC()
  {
    super();
  }

  /**
   * Copy constructor.
   *
   * @param arc the ARC instance to clone
   */
  public DxfARC(final DxfARC arc)
  {
    super(arc);
    startAngle = arc.startAngle;
    endAngle = arc.endAngle;
  }

  public boolean setGroup(short grpNr, double dval, DxfFile dxffile)
  {
    switch (grpNr)
    {
      case 50:
        // Degrees are converted at read time, e.g. 90 becomes PI/2; getters and setters use
        // radians.
        startAngle = dval * Math.PI / 180.;
        return true;
      case 51:
        endAngle = dval * Math.PI / 180.;
        return true;
      default:
        return super.setGroup(grpNr, dval, dxffile);
    }
  }

  public void convert(DxfConverter converter, DxfFile dxffile, Object cookie)
  {
    converter.convert(this, dxffile, cookie);
  }


  /**
   * Returns the starting angle of this ARC; units are radians.
   *
   * @return the startAngle
   * @see #startAngle
   */
  public final double getStartAngle()
  {
    return startAngle;
  }

  /**
   * Returns the ending angle of this ARC; units are radians.
   *
   * @return the endAngle
   * @see #endAngle
   */
  public final double getEndAngle()
  {
    return endAngle;
  }

  /**
   * Sets the starting angle of this ARC in radians.
   *
   * @param startAngle the startAngle to set in radians.
   */
  public void setStartAngle(final double startAngle)
  {
    this.startAngle = startAngle;
  }

  /**
   * Sets the ending angle of this ARC in radians.
   *
   * @param endAngle the endAngle to set in radians.
   */
  public void setEndAngle(final double endAngle)
  {
    this.endAngle = endAngle;
  }

  public int prepareWrite(DxfFile dxffile)
  {
    final int nrPoints = super.prepareWrite(dxffile);
    // Four write points on top of the circle count, matching addWritePoints(4) in write().
    return nrPoints + 4;
  }

  public void write(ExtendedDxfWriter writer, DxfFile dxffile) throws DxfFileException
  {
    writePreamble(writer, dxffile, true);
    writer.write(10, getCenter());
    writer.write(40, getRadius());
    // Group order depends on version: from R13 on, extrusion and the AcDbArc marker come before
    // the angles, before R13 the extrusion follows them.
    boolean r13orNewer = dxffile.isR13orNewer();
    if (r13orNewer)
    {
      writeUpward(writer);
      writeSubclassMarker(writer, AUTOCAD_CLASS_NAME);
    }
    writer.writeAngle(50, getStartAngle());
    writer.writeAngle(51, getEndAngle());
    if (!r13orNewer)
    {
      writeUpward(writer);
    }
    writeEED(writer, dxffile);
    writer.addWritePoints(4);
  }

  /**
   * The main marker is that of the circle; AcDbArc is written separately as subclass marker before
   * the angles.
   */
  public String getMainAutocadClassName()
  {
    return "AcDbCircle";
  }

  /**
   * Returns a deep copy of this ARC.
   *
   * @return a clone of this ARC.
   * @see DxfHandledObject#getClone()
   */
  public DxfHandledObject getClone()
  {
    return new DxfARC(this);
  }

  /**
   * Overwrites the superclass to treat the arc as it should: to be
   * much more similar to an open polyline.
   */
  public void addBounds(VariableBounds bounds, Transformation3D trafo, DxfFile dxffile)
  {
    // Apply the arbitrary axis transformation so samples taken in the object plane land in world
    // space.
    trafo = transformWithArbitraryAxisTransformation(trafo);

    // There is a fixed number of sampling values for the angle
    int samples = 16;
    // The fixed divisor 16 must match samples: 16 steps give 17 points including both ends, e.g. 0
    // to PI/2 gives a step of PI/32. An end below the start is moved up by full turns.
    double end = endAngle;
    while (end < startAngle) end += 2 * Math.PI;
    double d_ang = (end - startAngle) / 16;
    double thickness = getThickness();
    double s = startAngle;
    for (int i = 0; i <= samples; ++i, s += d_ang)
    {
      Point3D pntBottom = center.plus(new Vector3D(radius * Math.cos(s), radius * Math.sin(s), 0));
      bounds.add(trafo.mult(pntBottom));
      // With thickness, each sample is added a second time lifted by the thickness, so the
      // extruded side is covered too.
      if (thickness != 0d)
      {
        pntBottom.z += thickness;
        bounds.add(trafo.mult(pntBottom));
      }
    }
  }

  /**
   * @see DxfEntity#collectProperties(DxfFile, java.util.Collection)
   */
  public void collectProperties(DxfFile dxffile, Collection collector)
  {
    super.collectProperties(dxffile, collector);
    collector.add(EntityPropertyInfo.get("infARCstartAngle", Math.toDegrees(startAngle), 50));
    collector.add(EntityPropertyInfo.get("infARCendAngle", Math.toDegrees(endAngle), 51));
  }

  /**
   * Converts the arc to a ProtoLine, closed or open.
   * <p/>
   * Detects whether the arc is actually represents a circle.
   *
   * @param circleSegments number of segments for a full circle
   * @return an extra ProtoLine object
   */
  public ProtoLine toProtoLine(int circleSegments)
  {
    final double radius = getRadius();
    double startAngle = getStartAngle();
    double endAngle = getEndAngle();
    final Point3D center = getCenter();

    ProtoLine protoLine = new ProtoLine();
    // A radius that is zero, negative or NaN, or equal start and end angles, yields a single
    // vertex at the center.
    if (!(radius > 0.0) || endAngle == startAngle)
    {
      protoLine.addVertex(center);
    }
    else
    {
      // Normalize angle values to [0, 2*PI] (with a small tolerance above 2*PI)
      while (endAngle < startAngle) endAngle += 2 * Math.PI;
      while ((endAngle - startAngle) > 6.283185317179586) endAngle -= 2 * Math.PI;

      // Find out segment numbers
      int nrSegments = (int) Math.ceil((endAngle - startAngle) * circleSegments / 2d / Math.PI);
      if (nrSegments < 2) nrSegments = 2;

      double stepAngle = (endAngle - startAngle) / nrSegments;

      // Try to compensate for rounding errors.
      boolean isClosed = (endAngle - startAngle) >= 2 * Math.PI;
      // A span reduced to zero, start and end a whole number of turns apart, is drawn as a full
      // circle of circleSegments steps.
      if (stepAngle == 0.)
      {
        isClosed = true;
        nrSegments = circleSegments;
        stepAngle = Math.PI * 2. / nrSegments;
      }

      // Now we can iterate around the arc.
      if (!isClosed)
        ++nrSegments;
      double angle = startAngle;
      // Vertices at startAngle + i * stepAngle; an open arc includes both ends, a closed one
      // omits the end vertex that would repeat the first.
      for (int i = 0; i < nrSegments; ++i, angle += stepAngle)
        protoLine.addVertex(center.x + radius * Math.cos(angle),
                        center.y + radius * Math.sin(angle), center.z);

      if (isClosed)
        protoLine.close();
    }
    return protoLine;
  }

  /**
   * @see DxfEntity#getEntityTypeEnum()
   */
  public DxfConverter.EntityTypeEnum getEntityTypeEnum()
  {
    return DxfConverter.ENTITY_TYPE_ARC;
  }

  /**
   * @see DxfEntity#getEntityType()
   */
  public String getEntityType()
  {
    return ENTITY_TYPE;
  }
}
