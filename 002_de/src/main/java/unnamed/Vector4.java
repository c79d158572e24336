/*
 * Holds a mutable homogeneous 3D coordinate (x, y, z, w) in public fields, built from values,
 * another Vector4, a HomogeneousPoint2 with z set to zero, or a Point3 with w = 1. Dehomogenizing
 * divides by w, add changes this vector and scale returns a new one.
 */
package unnamed;

import de.torrino.dxf.file.DocumentResolver;

/**
 ** A cartesian point,
 ** represented by 4 values (x, y, z, w).
 ** <p>
 ** We project a point (x, y, z) as (x', y', z', w)
 ** so that: <pre>
 **    x' = x * w
 **    y' = y * w
 **    z' = z * w
 ** </pre>
 **/

public final class Vector4 implements Cloneable
{
   // Attributes:
   public double x;
   public double y;
   public double z;
   public double w;

   // Constructors:

   public Vector4(double x, double y, double z, double w)
   {
      this.x = x;
      this.y = y;
      this.z = z;
      this.w = w;
   }

   public Vector4(double x, double y, double z)
   {
      this(x, y, z, 1);
   }

   public Vector4(Vector4 o)
   {
      this(o.x, o.y, o.z, o.w);
   }

   public Vector4(HomogeneousPoint2 n)
   {
      this(n.x, n.y, 0, n.w);
   }

   public Vector4(Point3 q)
   {
      this(q.getX(), q.getY(), q.getZ(), 1);
   }

   // Implementation:

   public final Point33 dehomogenize()
   {
      // A w of zero has no Cartesian point, so null is returned; otherwise (2, 4, 6, 2) gives (1,
      // 2, 3).
      if (w != 0)
      {
          double i = 1 / w;
          return new Point33(x * i, y * i, z * i);
      }
      else
         return null;
   }

   /**
    * Adds component-wise in place, w included, so summing two points with w = 1 gives w = 2.
    */
   public final void add(Vector4 o)
   {
      x += o.x;
      y += o.y;
      z += o.z;
      w += o.w;
   }

   public final Vector4 scale(double s)
   {
      return new Vector4(x * s, y * s, z * s, w * s);
   }

   public final boolean isFinite()
   {
      // Finite means a nonzero w and every component finite.
      return w != 0
         && GeometryFactory.isFinite(x)
         && GeometryFactory.isFinite(y)
         && GeometryFactory.isFinite(z)
         && GeometryFactory.isFinite(w);
   }

   public final boolean equals(Object o)
   {
      if (this == o) return true;
      if (!(o instanceof Vector4)) return false;
      Vector4 n = (Vector4)o;
      if (w != n.w) return false;
      if (x != n.x) return false;
      if (y != n.y) return false;
      if (z != n.z) return false;
      return true;
   }

   public final int hashCode()
   {
      // Zero components hash as 0, so -0.0 and 0.0, equal under ==, share one hash.
      int h = (int)((x != 0 ? Double.doubleToLongBits(x) : 0) ^ ((x != 0 ? Double.doubleToLongBits(x) : 0 ) >>> 32));
      h = 29 * h + (int)((y != 0 ? Double.doubleToLongBits(y) : 0) ^ ((y != 0 ? Double.doubleToLongBits(y) : 0 ) >>> 32));
      h = 29 * h + (int)((z != 0 ? Double.doubleToLongBits(z) : 0) ^ ((z != 0 ? Double.doubleToLongBits(z) : 0 ) >>> 32));
      h = 29 * h + (int)((w != 0 ? Double.doubleToLongBits(w) : 0) ^ ((w != 0 ? Double.doubleToLongBits(w) : 0 ) >>> 32));
      return h;
   }

   public final String toString()
   {
      return "[" + x + "," + y + "," + z + "|" + w + "]";
   }

   public final Object clone()
   {
      // The class is Cloneable, so the caught exception does not arise here; the copy takes all
      // four doubles.
      try { return super.clone(); }
      catch (CloneNotSupportedException e) { throw new InternalError(); }
   }
}
