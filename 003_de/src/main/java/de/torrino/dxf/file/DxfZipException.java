package de.torrino.dxf.file;

/**
 * Exception for reporting a ZIP error. It is derived from {@link DxfFileException}.
 *
 */
public final class DxfZipException
                extends DxfFileException
{
  public DxfZipException(final Throwable cause)
  {
    // Passes the cause on together with the fixed text "err!zip".
    super(cause, "err!zip");
  }
}
