/*
 * Reads a curve record linked to previous, next and child curves, an edge and, in later versions,
 * an attribute, then draws the child, edge and attribute in that order.
 */
package unnamed;

public final class SatCurve extends SatAttribRecord
{
   // Constructor:
   public SatCurve()
   {
   }

   // States:
   SatCurve previous;
   SatCurve next;
   SatCurve child;
   SatEdge edge;
   SatAttribute attribute;

   // Implementation:
   protected final void readFields(SatRecordReader r)
   throws SatFormatException
   {
      super.readFields(r);

      int i;
      // Each link with a negative index is null; an entity already loaded is taken at once,
      // otherwise a callback fills the field once that entity is read.
      if ((i = r.readIndex()) < 0) previous = null; else
      if ((previous = (SatCurve)r.getEntity(i)) == null)
         r.bindEntity(i, new SatCurvePreviousCallback(this));

      if ((i = r.readIndex()) < 0) next = null; else
      if ((next = (SatCurve)r.getEntity(i)) == null)
         r.bindEntity(i, new SatCurveNextCallback(this));

      if ((i = r.readIndex()) < 0) child = null; else
      if ((child = (SatCurve)r.getEntity(i)) == null)
         r.bindEntity(i, new SatCurveChildCallback(this));

      if ((i = r.readIndex()) < 0) edge = null; else
      if ((edge = (SatEdge)r.getEntity(i)) == null)
         r.bindEntity(i, new SatCurveEdgeCallback(this));

      // The attribute is always set through a callback, never fetched directly; before this
      // version no index is read and it stays null.
      if (r.getVersion() >= SatConstants.VERSION_107_A )
         r.bindEntity(r.readIndex(), new SatCurveAttributeCallback(this));
      else
         attribute = null;
   }

   // Accessors:
   public final SatAttribRecord getNext()
   {
      return next;
   }

   // NodeCollector implementation:
   public final void draw(SatBuilder b)
   {
      drawAll(child, b);
      drawAll(edge, b);
      drawAll(attribute, b);
   }
}
