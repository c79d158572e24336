package de.torrino.dxf.view.swing;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * A simple image observer that simply redraws the image whenever it gets
 * all bits.
 */
final class PreviewImageObserver implements ImageObserver {
    /**
     * Constructor
     * @param target the image to draw on
     */
    PreviewImageObserver (BufferedImage target) {
        this.target = target;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean imageUpdate (Image img, int infoflags, int x, int y, int width, int height) {
        // Draws only once the image is complete, at the same centered offset as
        // FilePreviewAccessory's initializer.
        if ((infoflags & ALLBITS) != 0) {
            final Graphics2D g = target.createGraphics();
            g.drawImage (img,(FilePreviewAccessory.PREVIEW_SIZE - 64) / 2,(FilePreviewAccessory.PREVIEW_SIZE - 64) / 2,this);
            g.dispose ();
        }
        // Returning false after all bits have arrived, or on abort, stops further updates; true
        // keeps them coming.
        return (infoflags & (ALLBITS | ABORT)) == 0;
    }

    /**
     * The image to paint
     */
    private BufferedImage target;
}
