package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Interface of a palette element.
 */
public interface Swatch {
    /**
     * Gets a caption for this {@link Swatch}.
     * The purpose of the caption is to allow users to identifiy the
     * swatch in perhaps limited space.
     *
     * @return the caption.
     */
    String getName();

    /**
     * Gets whether this {@link Swatch} shall be displayed or not.
     *
     * @return {@code true} if the swatch is visible
     */
    boolean isVisible();

    /**
     * Gets an image representation of the swatch.
     *
     * @param size the width and height of the image, in pixel
     * @param border a color for the image
     * @return the image
     */
    BufferedImage getImage(int size, Color border);

    /**
     * Gets the model space that is represented by this {@link Swatch}.
     *
     * @return the space type
     */
    SpaceType getSpaceType();
}
