package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.MathConstants;
import unnamed.Transform2;
import unnamed.ParseListener;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Vector32;

/**
 * Abstract common base class for circle-like entities.
 */
public abstract class DxfCircleBase extends DxfEntity
{
  /**
   * The point in the middle of the circle.
   */
  protected Point33 center = new Point33();
  /**
   * The radius of the circle.
   */
  protected double radius;

  static
  {
    double fullCircle = MathConstants.FULL_CIRCLE;
  }

  /**
   * Creates a new instance of this class in the given file.
   *
   * @param file the file in which this object lives
   */
  protected DxfCircleBase(DxfFile file)
  {
    super(file);
  }

  /**
   * Protected copy constructor.
   *
   * @param original the object to copy
   * @param copy     if not <code>null</code>, the new object will be part of this copy context
   */
  protected DxfCircleBase(DxfCircleBase original, CopyContext copy)
  {
    super(original, copy);
    center = new Point33(original.center);
    radius = original.radius;
  }

  @Override
  public boolean acceptDouble(short code, double value, ParseListener context)
  {
    switch (code)
    {
      case 10:
      case 20:
      case 30:
        // Group codes 10, 20 and 30 divide by ten to 1, 2 and 3, selecting which coordinate of the
        // center gets the value; e.g. code 20 gives index 2.
        setDirection(center, code / 10, value);
        return true;
      // Any value is accepted here; zero or negative radii are only handled later by tessellate().
      case 40:
        radius = value;
        return true;
      default:
        return super.acceptDouble(code, value, context);
    }
  }

  /**
   * Returns the radius of the circle.
   *
   * @return the radius of the circle.
   */
  public final double getRadius()
  {
    return radius;
  }

  /**
   * @return the point in the middle of the {@link #getRadius() circle}.
   */
  public final Point3 getCenter()
  {
    return center;
  }

  @Override
  public String getSubclassMarker()
  {
    return "AcDbCircle";
  }

  @Override
  public void writeEntity(CountingGroupWriter groupWriter)
  {
    // The common entity groups come first, then center (10) and radius (40), before the level mark
    // and the upward direction.
    writeEntity(groupWriter, true);
    groupWriter.write(10, center);
    groupWriter.write(40, radius);
    groupWriter.markLevel(2);
    writeUpwardDir(groupWriter);
    writeExtendedData(groupWriter);
  }

  @Override
  public void writeGeometry(CurveSink flatGraphics, Transform2 transformation)
  {
    // Only two corners of the bounding box are added, in the entity's own transform. For center
    // (0,0,0), radius 2 and thickness 1, these are (-2,-2,0) and (2,2,1), so the thickness only
    // raises the upper corner.
    Transform2 m = transform(transformation);
    flatGraphics.addPoint(m.transform(center.plus(new Vector32(-radius, -radius, 0.0))));
    flatGraphics.addPoint(m.transform(center.offset(new Vector32(radius, radius, getThickness()))));
  }

  @Override
  public void collectProperties(Collection result)
  {
    super.collectProperties(result);

    result.add(DescribedValue.of("infCIRCLEcenter", center, 10));
    result.add(DescribedValue.of("infCIRCLEradius", Double.valueOf(radius), new int[]{40}));
  }

  /**
   * Draws this circle with the given number of segments
   *
   * @param segments the number of segments to draw the circle with
   * @return the created polyline (possibly closed)
   */
  public PolylineBuilder tessellate(int segments)
  {
    final double r = radius;
    final Point3 c = center;
    PolylineBuilder polyline = new PolylineBuilder();
    // A zero or negative radius gives a single vertex at the center, and the polyline is not
    // closed.
    if (r > 0)
    {
      // With 4 segments the points sit at 0, 1/4, 1/2 and 3/4 of FULL_CIRCLE. With 0 or a negative
      // count the loop adds nothing and an empty closed polyline is returned.
      double phi = MathConstants.FULL_CIRCLE / segments;
      // stop one step before the full turn, closing connects back to the start
      double ang = 0;
      for (int i = 0; i < segments; ++i, ang += phi)
      {
        // Points lie in the plane z = center z, with no transformation applied.
        polyline.addPoint(c.getX() + r * Math.cos(ang), c.getY() + r * Math.sin(ang), c.getZ());
      }
      polyline.close();
    }
    else
    {
      polyline.addVertex(c);
    }
    return polyline;
  }

}
