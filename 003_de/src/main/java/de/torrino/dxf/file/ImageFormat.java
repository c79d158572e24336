package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.Function;

/**
 * An enumeration of supported image data formats.
 */
public enum ImageFormat
{
    /**
     * Unknown image data format.
     */
    Unknown(new EmptyImageScanner()),

    /**
     * WMF format.
     */
    WMF(new WmfScanner()),

    /**
     * BMP format.
     */
    BMP(new BmpScanner());

    private final Function scanner;

    private ImageFormat(Function scanner)
    {
        this.scanner = scanner;
    }

    /**
     * Runs this format's scanner over the data; for Unknown the result is always empty.
     */
    @SuppressWarnings("unchecked")
    public final Collection scan(byte[] data)
    {
        return (Collection) scanner.apply(data);
    }
}
