/*
 * Asks for further image updates until loading completes or aborts.
 */
package unnamed;

import java.awt.Image;
import java.awt.image.ImageObserver;

final class ImageLoadObserver implements ImageObserver
{
	public final boolean imageUpdate(Image image, int infoFlags, int x, int y, int width, int height)
	{
		return (infoFlags & (ALLBITS | ABORT)) == 0;
	}
}
