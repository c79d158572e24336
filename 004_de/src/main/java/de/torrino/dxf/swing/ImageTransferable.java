package de.torrino.dxf.swing;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Allows platform-specific transfer of images to the clipboard.
 */
public final class ImageTransferable implements Transferable
{
    private final Image image;


    /**
     * Creates an ImageTransferable for a given image.
     */
    private ImageTransferable ( Image image )
    {
        this.image = image;
    }

    /**
     * Returns an array of flavors in which this <code>Transferable</code>
     * can provide the data. Only <code>DataFlavor.imageFlavor</code> is supported.
     *
     * @return An array of supported data flavors.
     */
    @Override
    public final DataFlavor[] getTransferDataFlavors ()
    {
        return new DataFlavor[]
               {
                       DataFlavor.imageFlavor
               };
    }

    /**
     * Returns whether the requested flavor is supported by this
     * <code>Transferable</code>.
     *
     * @param flavor the requested flavor for the data
     * @return true if <code>flavor</code> is equal to one of the data
     *         flavors supported by this object; otherwise false
     */
    @Override
    public final boolean isDataFlavorSupported ( DataFlavor flavor )
    {
        return DataFlavor.imageFlavor.isMimeTypeEqual ( flavor );
    }

    /**
     * Returns an object which represents the data to be transferred.  The class
     * of the object returned is defined by the representation class of the flavor.
     *
     * @param flavor the requested flavor for the data
     * @throws UnsupportedFlavorException if the requested data flavor is
     *                                    not supported.
     * @see DataFlavor#getRepresentationClass
     */
    @Override
    public final Object getTransferData ( DataFlavor flavor ) throws UnsupportedFlavorException
    {
        if ( isDataFlavorSupported ( flavor ) )
        {
            return image;
        }

        throw new UnsupportedFlavorException ( flavor );
    }

    /**
     * Package-level entry point for creating an ImageTransferable.
     *
     * @param image the image to transfer.
     * @param b     unused.
     */
    public ImageTransferable ( Image image, byte b )
    {
        this ( image );
    }
}
