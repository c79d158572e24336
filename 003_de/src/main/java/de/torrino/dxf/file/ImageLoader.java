/*
 * Tries each candidate resource in order until one decodes to the expected width and height. A
 * match fills the owner's image and path and reports Okay. A wrong size clears the image, records
 * the path and goes on. An unsupported format stops the run at once. Any other failure is logged,
 * and the next entry is tried.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

import unnamed.ResourceInfo;

/**
 * Runnable which loads image data.
 */
final class ImageLoader implements Runnable {

    private DxfFile listener;
	private Collection entries;
	private int expectedWidth;
	private int expectedHeight;
	private ExternalImage owner;

	/**
	 * Ctor
	 */
	ImageLoader(final ExternalImage owner, final Collection entries, final int expectedWidth, final int expectedHeight, DxfFile listener) {
		this.owner = owner;
		this.entries = entries;
		this.expectedWidth = expectedWidth;
		this.expectedHeight = expectedHeight;
		this.listener = listener;
	}

	//
	// Runnable interface
	//

	/**
	 * Perform the loading task
	 */
	@Override
	public final void run() {
        // Once set, this makes a run in which every entry fails report SizeMismatch instead of
        // LocationUnknown.
        boolean sizeMismatch = false;
        for (Object entry1 : entries) {
			ResourceInfo entry = (ResourceInfo)entry1;
			try {
				InputStream source = entry.openStream();

				//
				// Try to load the image
				//

				try {
					final BufferedImage image = ImageIO.read(source);
					if (image.getWidth() != expectedWidth || image.getHeight() != expectedHeight) {
						// Owner fields are written under the owner's lock; a mismatch keeps the
						// path of the entry just tried.
						synchronized (owner) {
							owner.image = null;
							owner.path = entry.getFileName();
						}
						sizeMismatch = true;
					} else {
						synchronized (owner) {
							owner.image = image;
							owner.path = entry.getFileName();
							owner.notifyStatus(listener, ImageLoadStatus.Okay);
						}
						// The first entry of the right size wins, and later entries are never
						// opened.
						return;
					}
				}
				finally {
					// The stream is closed on every exit from the read, including return and
					// exceptions; a failure to close is ignored.
					try {
						source.close();
					} catch (final IOException ignored) {
					}
				}
			}
			catch (final IIOException e) {
				// image format is not supported
				Debug.error(e);
				// This notification is made outside the owner's lock, unlike the Okay one.
				owner.notifyStatus(listener, ImageLoadStatus.UnsupportedFormat);
				return;
			}
			catch (final Throwable e) {
				// Failures to open a stream also land here.
				Debug.warning(e);
			}
		}

		// If we reach here, no image has been loaded
		owner.notifyStatus(listener, sizeMismatch ? ImageLoadStatus.SizeMismatch : ImageLoadStatus.LocationUnknown);
	}
}
