/*
 * Wraps one image as transferable content that offers only the standard image flavor.
 */
package de.torrino.dxf.swing;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

final class ImageTransferable implements Transferable {
    private final Image image;

    private ImageTransferable(Image image) {
        super();
        this.image = image;
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavor.imageFlavor};
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        // Compares only MIME types, so any flavor with the image MIME type matches, whatever its
        // representation class.
        return DataFlavor.imageFlavor.isMimeTypeEqual(flavor);
    }

    @Override
    public final Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException
    {
        // Returns the held image for a supported flavor; any other flavor raises
        // UnsupportedFlavorException.
        if (isDataFlavorSupported(flavor)) return image;
        throw new UnsupportedFlavorException(flavor);
    }
}
