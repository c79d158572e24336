/*
 * Swatch images with a border: getImage asks the subclass's createImage for the inner picture,
 * draws a one-pixel black frame around it, and keeps the result until a different size or color is
 * requested. Every caller gets the same cached image object.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * Base implementation of {@link SwatchIcon} which caches the
 * bordered image for the last requested size and color.
 */
public abstract class CachedSwatchIcon implements SwatchIcon
{
  private int cachedSize;
  private Color cachedColor;
  private BufferedImage cachedImage;

  @Override
  public final BufferedImage getImage(int size, Color color)
  {
    // The null check comes first, so cachedColor is never read before the first build. For size 16
    // the inner image is 14 by 14, placed at (1, 1), and the frame covers pixels 0 to 15 on each
    // axis.
    if (cachedImage == null || cachedSize != size || !cachedColor.equals(color))
    {
      final BufferedImage image = createImage(size - 2, color);
      cachedImage = Config.createImage(size, size);
      final Graphics g = cachedImage.getGraphics();
      g.setColor(Color.black);
      g.drawRect(0, 0, size - 1, size - 1);
      g.drawImage(image, 1, 1, Config.IMAGE_OBSERVER);
      g.dispose();
      cachedSize = size;
      cachedColor = color;
    }
    return cachedImage;
  }

  protected abstract BufferedImage createImage(int size, Color color);
}
