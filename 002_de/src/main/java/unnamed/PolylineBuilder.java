package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 ** A simple polyline builder collecting points.
 **/

public final class PolylineBuilder
{
   // List helper:
   private final List points = new LinkedList();

   // Methods, Operations:

   public final void addPoint(Coordinate p)
   {
      // Each point is stored as a new Point3D, so callers may reuse their object, as Arc does.
      points.add(new Point3D(p));
   }

   /**
    * reversed appends p from last to first.
    */
   public final void addPoints(Coordinate[] p, boolean reversed)
   {
      if (reversed)
         for (int i = p.length - 1; i >= 0; --i) addPoint(p[i]);
      else
         for (Coordinate t : p)
             { addPoint(t); }
   }

   public final Point3D[] toArray()
   {
      // With no points added, this returns an empty array.
      return (Point3D[])points.toArray(new Point3D[points.size()]);
   }
}
