package de.torrino.dxf.file;

import java.util.ListResourceBundle;

/**
 * Base resource bundle for DXF reading, registered by DxfFile, Codepage and DxfFileReader. No
 * other table of these keys exists, so the base serves the German entries of
 * {@link DxfReaderResourceBundle_de} for every other locale.
 */
public class DxfReaderResourceBundle extends ListResourceBundle
{
    @Override
    public Object[][] getContents()
    {
        return new DxfReaderResourceBundle_de().getContents();
    }
}
