/*
 * Stores three public final coordinates for 3D point classes, built from values, another 3D point
 * or a 2D point, and gives value equality, a matching hash and a comma-separated string.
 */
package unnamed;

public abstract class Point3Base implements ReadablePoint3D
{
   // Implementation:
   public final double x, y, z; // read-only

   protected Point3Base()
   {
      this(0.0, 0.0, 0.0);
   }

   protected Point3Base(double x, double y, double z)
   {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   protected Point3Base(ReadablePoint3D m)
   {
      this(m.getX(), m.getY(), m.getZ());
   }

   protected Point3Base(ReadablePoint2D p)
   {
      // A 2D source lands in the z = 0 plane: (2, 5) becomes (2, 5, 0).
      this(p.getX(), p.getY(), 0.0);
   }

   // ReadablePoint3D implementation:

   public final double getX() { return x; }
   public final double getY() { return y; }
   public final double getZ() { return z; }

   // General methods:

   public boolean equals(Object o)
   {
      if (this == o) return true;
      if (!(o instanceof Point3Base)) return false;
      Point3Base p = (Point3Base)o;
      // == treats -0.0 and 0.0 as equal, while a NaN coordinate makes points unequal.
      if (x != p.x) return false;
      if (y != p.y) return false;
      if (z != p.z) return false;
      return true;
   }

   public int hashCode()
   {
      // Each zero coordinate, signed or not, adds 0 so equal points hash alike; each later step
      // multiplies the running hash by 29.
      int h = (int)((x != 0 ? Double.doubleToLongBits(x) : 0) ^ ((x != 0 ? Double.doubleToLongBits(x) : 0 ) >>> 32));
      h = 29 * h + (int)((y != 0 ? Double.doubleToLongBits(y) : 0) ^ ((y != 0 ? Double.doubleToLongBits(y) : 0 ) >>> 32));
      h = 29 * h + (int)((z != 0 ? Double.doubleToLongBits(z) : 0) ^ ((z != 0 ? Double.doubleToLongBits(z) : 0 ) >>> 32));
      return h;
   }

   public String toString()
   {
      return x + "," + y + "," + z;
   }
}
