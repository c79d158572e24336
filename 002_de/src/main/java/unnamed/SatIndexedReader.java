/*
 * Reader for versions from 103 up to below 700, whose index tokens may carry a leading '$' that
 * readIndex strips before parsing. Child readers stay of this type.
 */
package unnamed;

class SatIndexedReader extends SatEntityBase
{

  public SatIndexedReader(EntityLookup lookup, int version, SatReader reader)
  {
    super(lookup, version, reader);
  }

  @Override
  public final int readIndex() throws SatFormatException
  {
    String strValue;
    try
    {
      strValue = readRawString();
      // strip a leading '$' reference marker
      if (strValue.charAt(0) == '$')
      {
        strValue = strValue.substring(1); 
      }
      // Example: "$12" parses to 12, while "-1" stays -1.
      return Integer.parseInt(strValue);
    }
    catch (NumberFormatException e)
    {
      throw new SatFormatException("Broken index number!", e);
    }
  }


  @Override
  protected SatRecordReader createChild(SatReader subtype)
  {
    return new SatIndexedReader(lookup, version, subtype);
  }

}
