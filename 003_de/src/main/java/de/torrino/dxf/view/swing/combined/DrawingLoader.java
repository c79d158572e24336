package de.torrino.dxf.view.swing.combined;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.FontConfig;

import unnamed.StatusListener;

/**
 * Reads the file of a {@link CombinedPanel}; a subclass set with
 * {@link CombinedPanel#setStyle(DrawingLoader)} may read it another way.
 */
public class DrawingLoader
{
    /**
     * Reads the named file, reporting to the given log.
     *
     * @param fileName the file name or URL
     * @param config the font configuration
     * @param progress the log of this load
     * @return the file read
     * @throws DxfFileException if the file cannot be read
     */
    public DxfFile load(final String fileName, final FontConfig config, final StatusListener progress)
            throws DxfFileException
    {
        return new DxfFile(fileName, progress, config);
    }
}
