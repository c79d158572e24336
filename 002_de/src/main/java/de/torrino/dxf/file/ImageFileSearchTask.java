/*
 * Looks for the image file named by the event's path by trying each name variant from
 * DxfFile.getNameVariants against each candidate directory, reading the first match with ImageIO
 * and checking its size. The directories are the path's own directory and, when the document file
 * name is known, a zip prefix for binary input, each of those joined to the document's directory,
 * and that directory itself. The image and resolved path are written while holding the event's
 * lock, the same lock that finish and getImage use. On its return paths the task hands the outcome
 * to event.finish.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;

import unnamed.FontResource;
import unnamed.FontSearchContext;
import unnamed.NameMatchMode;
import unnamed.NameVariantList;
import unnamed.Config;

/**
 * Search task to find an image file.
 */
final class ImageFileSearchTask implements Runnable
{
	private ImageDefEvent event;
	private int extensionStart;
	private DxfFile file;
	private DxfFileOptions options;
	private String extension;
	private int width, height;

	ImageFileSearchTask(ImageDefEvent event, int extensionStart, DxfFile file, DxfFileOptions options, String extension, int width, int height)
	{
		this.event = event;
		this.extensionStart = extensionStart;
		this.file = file;
		this.options = options;
		this.extension = extension;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run()
	{
		// Either separator counts; with none it is -1, so the name starts at 0 and the directory
		// is empty. For "img/a.png" with extensionStart 5, posLastSep is 3, the name is "a" and
		// the directory is "img/".
		final int posLastSep = Math.max(event.path.lastIndexOf('/'), event.path.lastIndexOf('\\'));
		final String fileName = event.path.substring(posLastSep + 1, extensionStart);
		final String urlDirectory = posLastSep >= 0 ? event.path.substring(0, posLastSep + 1) : "";
		boolean sizeMismatchOccured = false;

		NameVariantList locations = new NameVariantList();
		locations.add(urlDirectory);

		// determine document location
		final String docFilename = file.getDocumentFileName();

		if (docFilename != null)
		{
			// special treatment for images in an archive
			String zipPrefix = null;
			if (file.isBinaryInput())
			{
				zipPrefix = "zip:" + docFilename;
				locations.add(zipPrefix);
			}

			int posSlash = docFilename.lastIndexOf('/');
			if (Config.isWindows())
			{
				// also respect backslash if enabled
				posSlash = Math.max(posSlash, docFilename.lastIndexOf('\\'));
			}
			String docPath = docFilename.substring(0, posSlash + 1);
			// The loop walks a copy because it adds entries to locations while it runs.
			final List list = new ArrayList(locations);
			for (Iterator iterator = list.iterator(); iterator.hasNext(); )
			{
				String directory = (String) iterator.next();

				// The reference comparison leaves out only the zip prefix entry, so it is not
				// joined to docPath; when zipPrefix is null, every entry is joined.
				if (directory != zipPrefix)
					locations.add(docPath + directory);
			}
			locations.add(docPath);
		}

        final FontSearchContext context = options.getSearchContext();

        // seek file...
		for (Iterator itName = DxfFile.getNameVariants(fileName, extension, File.separator, context).iterator(); itName.hasNext(); )
		{
			String name = (String) itName.next();

			for (Iterator itDir = locations.iterator(); itDir.hasNext(); )
			{
				String directory = (String) itDir.next();

				try
				{
					InputStream is = null;
					final FontResource fileOpener;
                    fileOpener = context.locate(directory, name, NameMatchMode.NameCaseInsensitive);
					is = fileOpener.openStream();
					try
					{
						BufferedImage image = ImageIO.read(is);

						synchronized (event)
						{
							event.image = image;
							event.resolvedPath = directory + name;

							// check image dimensions
							if (event.image.getWidth() != width || event.image.getHeight() != height)
							{
								// A wrong size discards the image but keeps searching; this flag
								// later turns LocationUnknown into SizeMismatch.
								sizeMismatchOccured = true;
								event.image = null;
							}
							else
							{
								event.finish(file, ImageLoadStatus.Okay);
								return;
							}
						}
					}
					finally
					{
						try
						{
							is.close();
						}
						catch (IOException e)
						{
							// ignore
						}
					}
				}
				catch (IIOException e)
				{
					// treat as unsupported format
					Debug.error(e);
					// A decode failure from ImageIO stops the whole search, while any other
					// failure falls to the next catch and the next directory is tried.
					event.finish(file, ImageLoadStatus.UnsupportedFormat);
					return;
				}
				catch (Throwable t)
				{
					// seek on
					Debug.warning(t);
				}
			}
		}
		// Reached only when no name and directory pair gave an image of the expected size.
		event.finish(file, sizeMismatchOccured
		                   ? ImageLoadStatus.SizeMismatch
		                   : ImageLoadStatus.LocationUnknown);
	}
}
