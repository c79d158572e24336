/*
 * Interface extending Bounds that receives 3D points, 2D shape points and curve segments.
 */
package unnamed;

public interface CurveSink extends Bounds {
  void addPoint(Point3 p);

  void add(ReadablePoint3D p);
  
  void addShape(Point2 p);
  
  void addCurve(Bounds segments);
}
