/*
 * Holds two public final coordinates shared by 2D point classes, and gives them value equality, a
 * matching hash and a comma-separated string form such as 1.0,2.0.
 */
package unnamed;

public abstract class Point2Base implements ReadablePoint2D
{
   // Implementation:
   public final double x, y; // read-only

   protected Point2Base()
   {
      x = y = 0;
   }

   protected Point2Base(double x, double y)
   {
      this.x = x;
      this.y = y;
   }

   protected Point2Base(ReadablePoint2D p)
   {
      this(p.getX(), p.getY());
   }

   // ReadablePoint2D implementation:
   public final double getX() { return x; }
   public final double getY() { return y; }

   // General methods:
   public boolean equals(Object o)
   {
      if (this == o) return true;
      if (!(o instanceof Point2Base)) return false;
      Point2Base p = (Point2Base)o;
      // Coordinates compare with ==, so -0.0 equals 0.0, and a NaN coordinate makes two separate
      // points unequal.
      if (x != p.x) return false;
      if (y != p.y) return false;
      return true;
   }

   public int hashCode()
   {
      // A zero coordinate, signed or not, adds 0, so the two zeros that equals treats alike also
      // share one hash.
      int h = (int)((x != 0 ? Double.doubleToLongBits(x) : 0) ^ ((x != 0 ? Double.doubleToLongBits(x) : 0 ) >>> 32));
      h = 29 * h + (int)((y != 0 ? Double.doubleToLongBits(y) : 0) ^ ((y != 0 ? Double.doubleToLongBits(y) : 0 ) >>> 32));
      return h;
   }

   public String toString()
   {
      return x + "," + y;
   }
}
