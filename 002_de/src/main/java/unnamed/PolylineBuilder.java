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

   public final void addPoint(ReadablePoint3D p)
   {
      // Each point is stored as a new Point33, so callers may reuse their object, as Arc does.
      points.add(new Point33(p));
   }

   /**
    * reversed appends p from last to first.
    */
   public final void addPoints(ReadablePoint3D[] p, boolean reversed)
   {
      if (reversed)
         for (int i = p.length - 1; i >= 0; --i) addPoint(p[i]);
      else
         for (ReadablePoint3D t : p)
             { addPoint(t); }
   }

   public final Point33[] toArray()
   {
      // With no points added, this returns an empty array.
      return (Point33[])points.toArray(new Point33[points.size()]);
   }
}
