package unnamed;

import de.torrino.dxf.file.DxfFileException;

final class DoubleTagReader
        extends AsciiGroupReader {

  private DxfFileReader reader2;

  DoubleTagReader(final DxfFileReader reader) {
    super(reader, (byte) 0);
    reader2 = reader;
  }

  /**
   * Reads a double value, accepting a comma as decimal separator. Only group codes of kind 4 are allowed.
   */
  @Override
  final double readDouble() throws DxfFileException {
    // A comma becomes a period, so "1,5" reads as 1.5; other group kinds fail with the current
    // line count.
    if (CodeTypes.forCode(groupCode).getTypeCode() == 4) {
      return parseDouble(asString().trim().replace(',', '.'));
    }
    throw new DxfFileException("err!Format", Integer.valueOf(reader2.lineCount));
  }
}
