package de.torrino.dxf.file.eed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.io.DxfWriteInterface;
import de.torrino.dxf.file.io.ExtendedDxfWriter;

/**
 * Root entry holding the extended data entries of one application id.
 *
 */
public class RootExtendedDataEntry
  extends ExtendedEntityDataEntryList
  implements DxfWriteInterface
{
  //---------------------------- types ----------------------------------------

  public static final short APPID_CODE = 1001;

  //---------------------------- fields ---------------------------------------
  
  private String appid;

  //---------------------------- methods --------------------------------------

  public RootExtendedDataEntry(String appid)
  {
    this.appid = appid;
  }
  
  public String getApplicationID()
  {
    return appid;
  }
  
  //---------------------------- write ----------------------------------------

  public int prepareWrite(DxfFile dxf)
  {
    return super.prepareWrite(dxf);
  }

  /**
   * Write the application id followed by the entries of this root entry to dxfwriter.
   */
  public void write(ExtendedDxfWriter writer, DxfFile dxffile)
    throws DxfFileException
  {
    // The 1001 application id stands in place of braces: a root's entries are written directly
    // after it.
    writer.write(APPID_CODE, appid);
    writeList(writer, dxffile);
  }
}
