package unnamed;

public interface SatRecordReader extends EntityLookup
{
  /**
   * A record ends at a standalone "#" token.
   */
  String RECORD_END = Character.toString('#');

  int readBoundedInt(int bound) throws SatFormatException;

  int readInt() throws SatFormatException;

  int readIndex() throws SatFormatException;

  double readDouble() throws SatFormatException;

  String readString() throws SatFormatException;

  int readEnum(String[] options) throws SatFormatException;

  String getTypeName();

  String describe();

  void skipRecord() throws SatFormatException;

  /**
   * Reads subtype data as new record.
   *
   * @return reader for the subtype
   * @throws SatFormatException on format errors
   */
  SatRecordReader readSubRecord() throws SatFormatException;

  /**
   * The file's version number, compared against the SatConstants values.
   */
  int getVersion();

}
