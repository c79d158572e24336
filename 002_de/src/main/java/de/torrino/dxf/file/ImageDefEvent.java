package de.torrino.dxf.file;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An instance of this class indicates an change of an IMAGEDEF object. Currently, this is only about initial loading.
 */
public final class ImageDefEvent
{
	/** File path */
	final String path;
	/** corresponding IMAGEDEF object */
	private final DxfIMAGEDEF imageDef;
	/** Resolved file path */
	String resolvedPath;
	/** The loaded image */
	BufferedImage image;
	/** Load status */
	ImageLoadStatus status = ImageLoadStatus.Unknown;
	/** Listeners waiting for the load result */
	private final List listeners = new LinkedList();


	/**
	 * Creates a new ImageDefEvent and starts the file search thread if the file extension is supported.
	 *
	 * @param _imageDef the associated IMAGEDEF
	 * @param width  expected image width
	 * @param height expected image height
	 */
	ImageDefEvent(DxfIMAGEDEF _imageDef, int width, int height)
	{
		imageDef = _imageDef;

		// get image filename
		path = _imageDef.fileName;
		final DxfFile file = imageDef.getFile();
		final DxfFileOptions options = file.getEffectiveOptions();
		final int extensionStart = path.lastIndexOf('.');
		// A path without a dot finishes at once with UnsupportedFormat on the constructing thread,
		// so no search thread starts and later listeners are called back directly.
		if (extensionStart < 0)
		{
			finish(file, ImageLoadStatus.UnsupportedFormat);
			return;
		}
		// The extension keeps its leading dot, e.g. "img/a.png" gives ".png"; extensionStart is
		// passed on so the search can cut out the base name.
		final String extension = path.substring(extensionStart);
		if (!DxfIMAGEDEF.isSupportedExtension(extension))
		{
			finish(file, ImageLoadStatus.UnsupportedFormat);
			return;
		}

		// seek file...
		new Thread(new ImageFileSearchTask(this, extensionStart, file, options, extension, width, height)).start();
	}


	/**
	 * Finishes loading of this image def object.
	 *
	 * @param reporter the reporter for the file
	 * @param _status    the load status
	 */
	final synchronized void finish(Reporter reporter, ImageLoadStatus _status)
	{
		// Status is set before anyone is notified, so an addListener call from here on calls back
		// directly instead of queuing.
		status = _status;

		// report the result
		switch (_status)
		{
			// Unknown has no case and reports nothing.
			case Okay:
				reporter.printFormat("msgImgLoad", path, resolvedPath);
				break;

			case LocationUnknown:
				reporter.warnFormat("warnImgNotFound", path);
				break;

			case UnsupportedFormat:
				reporter.warnFormat("warnImgWrongFormat", path);
				break;

			case SizeMismatch:
				reporter.warnFormat("warnImgSizeMismatch", path);
				break;
		}

		// remove all listeners since events are no longer needed, then notify them
		final List notified = new ArrayList(listeners);
		listeners.clear();
		for (Iterator iterator = notified.iterator(); iterator.hasNext(); )
		{
			DxfObjectListener listener = (DxfObjectListener) iterator.next();

			listener.onLoaded(this);
		}
	}


	/** @return the corresponding IMAGEDEF object */
	public final DxfIMAGEDEF getImageDef()
	{
		return imageDef;
	}

	/** @return the loaded image, in case loading was successful */
	public final synchronized BufferedImage getImage()
	{
		return image;
	}

	/** @return the loading status */
	public final synchronized ImageLoadStatus getStatus()
	{
		return status;
	}

	/**
	 * Adds an Subscriber for load events.
	 *
	 * @param listener the listener for load events
	 */
	public final synchronized void addListener(DxfObjectListener listener)
	{
		// Unknown means loading is still under way; otherwise the listener is called at once on
		// the caller's thread.
		if (status == ImageLoadStatus.Unknown)
			listeners.add(listener);
		else
		{
			// send event
			listener.onLoaded(this);
		}
	}

	/**
	 * Removes a Subscriber for load events.
	 *
	 * @param listener the listener for load events
	 */
	public final synchronized void removeListener(DxfObjectListener listener)
	{
		listeners.remove(listener);
	}


}
