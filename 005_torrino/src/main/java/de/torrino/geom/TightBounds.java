package de.torrino.geom;

import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;

/**
 * Bounds combining a {@link de.torrino.geom.BoundingBox} and a
 * {@link de.torrino.geom.BoundingSphere}. The corners are taken from the box,
 * center and radius from the sphere.
 */
public class TightBounds implements VariableBounds {
  private BoundingBox boundingBox;
  private BoundingSphere boundingSphere;

  /**
   * A null source gives an empty box and sphere. Otherwise both are built from the same bounds, so
   * they start out describing the same contents.
   */
  private void init(Bounds bounds) {
    if (bounds == null) {
      boundingBox = new BoundingBox();
      boundingSphere = new BoundingSphere();
    } else {
      boundingBox = new BoundingBox(bounds);
      boundingSphere = new BoundingSphere(bounds);
    }
  }

  /**
   * Create a new tight bounds that is initially empty.
   */
  public TightBounds() {
    init(null);
  }

  /**
   * Create a new tight bounds that has the same contents of another Bounds.
   *
   * @param bounds the Bounds to copy the contents from
   */
  public TightBounds(Bounds bounds) {
    init(bounds);
  }

  // Bounds implementation
  /**
   * Add a 3D point to this Bounds - i.e. make this box to include the specified
   * point.
   *
   * @param pt the point to add
   */
  public void add(Point3D pt) {
    // Both parts are updated together in every add, so box corners and sphere describe the same
    // point set.
    boundingBox.add(pt);
    boundingSphere.add(pt);
  }

  /**
   * Add a 2D point to this Bounds - i.e. make this box to include the specified
   * point.
   *
   * @param pt the point to add
   */
  public void add(Point2D pt) {
    boundingBox.add(pt);
    boundingSphere.add(pt);
  }

  /**
   * Add another Bounds to this bounds - i.e. make this box to include the
   * specified bounds.
   *
   * @param bounds the bounds to add
   */
  public void add(Bounds bounds) {
    boundingBox.add(bounds);
    boundingSphere.add(bounds);
  }

  /**
   * Return the minimal corner of the current contents - i.e. the
   * minimum x,y,z values contained by this...
   *
   * @return the minimal corner of the current contents
   */
  public Point3D getMinimalCorner() {
    return boundingBox.getMinimalCorner();
  }

  /**
   * Return the maximal corner of the current contents - i.e. the
   * maximum x,y,z values contained by this...
   *
   * @return the maximal corner of the current contents
   */
  public Point3D getMaximalCorner() {
    return boundingBox.getMaximalCorner();
  }

  /**
   * Get the center of the spherical <I>boundingSphere</I>.
   *
   * @return the center of the spherical <I>boundingSphere</I>.
   */
  public Point3D getSphereCenter() {
    return boundingSphere.getSphereCenter();
  }

  /**
   * Get the radius of the spherical <I>boundingSphere</I>.
   *
   * @return the radius of the spherical <I>boundingSphere</I>.
   */
  public double getSphereRadius() {
    return boundingSphere.getSphereRadius();
  }

  // VariableBounds implementation
  /**
   * Translate these bounds by translating both the contained box and sphere.
   *
   * @param x the x-component of the translation vector
   * @param y the y-component of the translation vector
   * @param z the z-component of the translation vector
   */
  public void translate(double x, double y, double z) {
    // Both parts move by the same vector and stay aligned.
    boundingSphere.translate(x, y, z);
    boundingBox.translate(x, y, z);
  }

  /**
   * Validity is taken from the sphere only. Box and sphere are changed together in every method
   * here.
   */
  public boolean isValid() {
    return boundingSphere.isValid();
  }


}
