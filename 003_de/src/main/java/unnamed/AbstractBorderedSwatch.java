package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * A {@link Swatch} whose image is framed by a black one pixel border.
 */
public abstract class AbstractBorderedSwatch implements Swatch {
    /**
     * size and color form the key for the cached image. Both change only when a new image is
     * rendered.
     */
    private int size;

    private Color color;

    protected abstract BufferedImage renderSwatch(int size, Color color);

    private BufferedImage image;

    @Override
    public final BufferedImage getImage(int imageSize, Color border) {
        // the last image is reused while size and color stay the same
        if (image==null || size!=imageSize || !color.equals(border)) {
            // The core is two pixels smaller so it fits inside a one-pixel frame: a size of 16
            // gives a 14-pixel core drawn at (1,1).
            BufferedImage core=renderSwatch(imageSize-2, border);
            image=Config.createImage(imageSize, imageSize, BufferedImage.TYPE_INT_ARGB);
            Graphics g=image.getGraphics();
            g.setColor(Color.black);
            // drawRect covers width+1 pixels, so imageSize-1 outlines exactly the outermost
            // pixels.
            g.drawRect(0, 0, imageSize-1, imageSize-1);
            g.drawImage(core, 1, 1, Config.IMAGE_OBSERVER);
            g.dispose();
            size=imageSize;
            color=border;
        }
        return image;
    }

}
