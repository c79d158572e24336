package unnamed;

/**
 ** An entity that delegates to a wrapped entity.
 **/
public final class SatUnknownEntity extends SatAttribRecord
{
   // States:
   private final Entity entity;

   // Constructor:
   public SatUnknownEntity(String type, Entity e)
   {
         (this.entity = e).readSubRecord();
   }

   // Implementation:
   protected final void readFields(SatRecordReader r)
   throws SatFormatException
   {
      // Reading is delegated entirely to the wrapped entity; the constructor's type string is not
      // kept.
      entity.readFields(r);
      r.describe();
   }

   // Accessors:
   public final void getEntity(int i)
   {
      entity.getEntity(i);
   }
}
