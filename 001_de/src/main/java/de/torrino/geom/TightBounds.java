package de.torrino.geom;

import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;

/**
 * A bounds object consisting of an internal BoundingBox and a BoundingSphere object.
 * @see BoundingBox, BoundingSphere
  */
public class TightBounds implements Bounds
{
  private BoundingBox boundingBox;
  private BoundingSphere sphere;

  /**
   * Initialize the internal bounds with values taken from an external object.
   * @param bounds {@link Bounds} instance to be used as template. If <code>null</code> is passed, the
   *          created bounds object will be empty (default state).
   */
  private void initFrom(Bounds bounds)
  {
    // null gives two empty parts; otherwise both parts are built from the same template.
    if (bounds == null)
    {
      boundingBox = new BoundingBox();
      sphere = new BoundingSphere();
    }
    else
    {
      boundingBox = new BoundingBox(bounds);
      sphere = new BoundingSphere(bounds);
    }
  }

  /**
   * Creates a non-initialized instance.
   */
  public TightBounds() { initFrom(null); }

  /**
   * Initialize the internal bounds with values taken from an external object.
   * @param bounds {@link Bounds} instance to be used as template.
   */
  public TightBounds(Bounds bounds) { initFrom(bounds); }

  /**
   * Every mutator updates box and sphere together, so neither part falls behind the other.
   */
  public void add(Point3D p)
  {
    boundingBox.add(p);
    sphere.add(p);
  }

  public void add(Point2D p)
  {
    boundingBox.add(p);
    sphere.add(p);
  }

  public void add(Bounds bounds)
  {
    boundingBox.add(bounds);
    sphere.add(bounds);
  }

  /**
   * Corners come from the box only, while the sphere center and radius come from the sphere only.
   */
  public Point3D getMinimalCorner() { return boundingBox.getMinimalCorner(); }

  public Point3D getMaximalCorner() { return boundingBox.getMaximalCorner(); }

  public Point3D getSphereCenter() { return sphere.getSphereCenter();	}

  public double getSphereRadius() { return sphere.getSphereRadius(); }

  public void translate(double dx, double dy, double dz)
  {
    sphere.translate(dx, dy, dz);
    boundingBox.translate(dx, dy, dz);
  }

  public boolean isValid()
  {
    // Dadurch, wie die Daten hier "gepflegt" werden, macht es eigentlich keinen Unterschied,
    // ob "sphere" oder "boundingBox" speziell abgeprüft wird
    return sphere.isValid();
  }
}
