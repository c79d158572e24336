/*
 * Reads a vertex record holding a point pair and a point record, each taken at once or filled by
 * callback, and draws it as an edge from the point record's index to itself.
 */
package unnamed;

/**
 ** A vertex entity.
 **/
public final class SatVertex2
extends SatAttribRecord
{
   // States:
   PointPair pointPair;
   SatPointRecord curve;

   // Implementation:
   protected final void readFields(SatRecordReader r)
   throws SatFormatException
   {
      super.readFields(r);

      int i;
      if ((i = r.readIndex()) < 0) pointPair = null; else
      if ((pointPair = (PointPair)r.getEntity(i)) == null)
         r.bindEntity(i, new SatVertex2PointPairCallback(this));
      // From this version on, r.skipRecord() runs between the two index reads, so the point record
      // index is read after it.
      if (r.getVersion() >= SatConstants.VERSION_21200 ) r.skipRecord();
      if ((i = r.readIndex()) < 0) curve = null; else
      if ((curve = (SatPointRecord)r.getEntity(i)) == null)
         r.bindEntity(i, new SatVertex2CurveCallback(this));
   }

   // Accessors:
   public final SatPointRecord getCurve() { return curve; }

   // NodeCollector implementation:
   public final void draw(SatBuilder b)
   {
      int i = b.indexOfEntity(curve);
      b.addEdge(i, i);
   }
}
