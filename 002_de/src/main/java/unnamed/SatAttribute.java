/*
 * Reads an attribute record: after the base fields come entity indices for the next attribute, a
 * shape node and a target, a negative index meaning none; later versions add an owner index and a
 * side enum.
 */
package unnamed;

/**
 ** An attribute entity.
 **/
public final class SatAttribute extends SatAttribRecord
{
   // States:
   SatAttribute next;
   ShapeNode node;
   Entity target;

   // Implementation:
   protected final void readFields(SatRecordReader r)
      throws SatFormatException {
      super.readFields(r);

      int i;
      if ((i = r.readIndex()) < 0)
         next = null;
      else
         r.bindEntity(i, new SatAttributeNextCallback(this));

      if ((i = r.readIndex()) < 0)
         node = null;
      else
         r.bindEntity(i, new SatAttributeNodeCallback(this));

      // The target is taken at once when already loaded, else a callback fills it later; next and
      // node are always set through callbacks.
      if ((i = r.readIndex()) < 0)
         target = null;
      else if ((target = r.getEntity(i)) == null)
         r.bindEntity(i, new SatAttributeTargetCallback(this));

      if (r.getVersion() >= SatConstants.VERSION_107_A) {
         r.bindEntity(r.readIndex(), new SatAttributeOwnerCallback(this));

         r.readEnum(SatConstants.PORT_SIDES);
      }
   }

   // Accessors:
   public final SatAttribRecord getNext() { return next; }

   // NodeCollector implementation:
   public final void draw(SatBuilder b)
   {
      // node is null when its index was negative.
      drawAll(node, b);
   }
}
