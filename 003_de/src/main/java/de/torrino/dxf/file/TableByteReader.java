/*
 * Binary data reader for a table; when reading completes, the collected bytes go to the table
 * through setBinaryData2.
 */
package de.torrino.dxf.file;

/**
 * Byte reader for table data
 *
 */
final class TableByteReader extends BinaryDataReader
{
  TableByteReader(DxfACAD_TABLE ent, DxfACAD_TABLE table, int code)
  {
    super(table, code);
  }

  @Override
  protected final void onComplete(Object e, byte[] data)
  {
    ((DxfACAD_TABLE)e).setBinaryData2(data);
  }
}
