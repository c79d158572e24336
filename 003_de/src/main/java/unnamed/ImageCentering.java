package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * Center an image in the area of the BufferedImage.
 */
public final class ImageCentering implements ImageObserver {
    private final Image image;
    private final BufferedImage buffer;

    /**
     * Creates an observer for image.
     *
     * @param img will be centered
     * @param bim contains the image
     * @see ImageObserver
     */
    public ImageCentering(final Image img, final BufferedImage bim) {
        image = img;
        buffer = bim;
        // The image may still be loading, so it is drawn again from imageUpdate.
        centerImage();
    }

    /**
     * Draws the image centered onto <tt>buffer</tt>.
     */
    private void centerImage() {
        final Graphics2D g2d = buffer.createGraphics();
        try {
            // getWidth and getHeight return -1 while unknown. Integer division puts an odd
            // leftover pixel on the right or bottom.
            int x = (buffer.getWidth() - image.getWidth(this)) / 2;
            int y = (buffer.getHeight() - image.getHeight(this)) / 2;
            g2d.drawImage(image, x, y, this);
        } finally {
            g2d.dispose();
        }
    }

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // Redraws on every update except error or abort.
        if ((infoflags & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0)
            centerImage();

        // Returning false stops further notifications once loading has finished or been aborted.
        if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) != 0)
            return false;
        return true;
    }
}
