/*
 * Reads the SAT header record: the first integer is kept as the unit count, and two more integers
 * are skipped. From version 200 on, two strings, a time string and three doubles are also
 * consumed.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Standard SAT file header.
 */
public final class SatHeader implements SatConstants
{

  private static final DateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
  private int version;
  private int unitCount;

  public SatHeader(SatRecordReader reader) throws SatFormatException
  {
    this.version = reader.getVersion();
    read(reader);
  }

  public final int getUnitCount()
  {
    return this.unitCount;
  }

  // Implementation of the SatConstants interface

  @Override
  public final void read(SatRecordReader reader) throws SatFormatException
  {
    this.unitCount = reader.readInt();
    reader.readInt();
    reader.readInt();
    if (this.version >= VERSION_200)
    {
      reader.readString();
      reader.readString();
      String sTime = reader.readString();
      try
      {
        // The parsed date is discarded, and a ParseException is swallowed, so a bad timestamp
        // never fails the header.
        dateFormat.parse(sTime);
      }
      catch (ParseException e)
      {
        new Date();
      }
      reader.readDouble();
      reader.readDouble();
      reader.readDouble();
    }
  }
}
