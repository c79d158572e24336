/*
 * Reads the base entity fields, then from version 20800 one extra index, binding it only when it
 * is non-negative.
 */
package unnamed;

abstract class SatAttribRecord extends Entity
{

  @Override
  protected void readFields(SatRecordReader reader) throws SatFormatException
  {
    super.readFields(reader);
    int index;
    if (reader.getVersion() >= VERSION_20800)
    {
      index = reader.readIndex();
      if (index >= 0)
      {
        reader.bindEntity(index, new AttribOwnerSetter(this));
      }
    }
  }

}
