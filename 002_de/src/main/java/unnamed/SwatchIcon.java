package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Displayable swatch, e.g. for a combo box.
 * 
 * @see LayerSelector#select(SwatchIcon)
 */
public interface SwatchIcon
{
   String getName();

   boolean isEnabled();

   /**
    * Returns an image of size by size pixels drawn in the given colour.
    */
   BufferedImage getImage(int size, Color color);

   SpaceType getSpaceType();
}
