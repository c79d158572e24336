/*
 * Models a raster image definition object. The visit methods read its fields from DXF group codes,
 * writeTo writes them back in a fixed order, and addProperties exposes them as described
 * properties. The image named by fileName is loaded lazily through loadImage. The load result is
 * guarded by this object's monitor in its accessors and in addProperties. The name under which the
 * object sits in the ACAD_IMAGE_DICT dictionary, given by getClashName, drives both the clash
 * checks and registerInImageDict, and activation and deactivation add and remove the object in the
 * owning document's image definition list.
 */
package de.torrino.dxf.file;

import java.util.Collection;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import unnamed.AbstractPoint2D;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.Vector2;
import unnamed.Vector22;

/**
 * Image definition object of a DXF file.
 */
public class DxfIMAGEDEF extends EntityBase implements ClashCandidate
{
	/**
	 * Group code 90, written back as read; it stays 0 when the file gives none.
	 */
	private int classVersion = 0;
	String fileName;

	/**
	 * Filled from group codes 10/20; loadImage rounds it to whole pixels.
	 */
	private final Vector22 imageSize = new Vector22();
	/**
	 * Filled from group codes 11/21 and written back under code 11.
	 */
	private final Vector22 defaultPixelSize = new Vector22();
	/**
	 * Group code 280; any nonzero short reads as true.
	 */
	private boolean imageIsLoaded;
	private short resolutionUnit;

	/**
	 * The name used in the image dictionary.  Same as
	 * {@link #fileName} by default.
	 */
	private String displayName;
	/**
	 * Created once by loadImage and null until then.
	 */
	private ExternalImage loadResult;

	public DxfIMAGEDEF(DxfFile document)
	{
		super(document);
	}

	/**
	 * Point values are copied into this object's own vectors, while loadResult is copied as a
	 * reference, so original and copy share one load result.
	 */
	protected DxfIMAGEDEF(DxfIMAGEDEF original, DocumentResolver resolver)
	{
		super(original, resolver);
		classVersion = original.classVersion;
		fileName = original.fileName;
		imageSize.setFromPoint2((AbstractPoint2D)original.imageSize);
		defaultPixelSize.setFromPoint2((AbstractPoint2D)original.defaultPixelSize);
		imageIsLoaded = original.imageIsLoaded;
		resolutionUnit = original.resolutionUnit;
		loadResult = original.loadResult;
	}

	@Override
	protected final boolean isAccepted(AcadVersion version)
	{
		return version.isPost1009();
	}

	@Override
	public final String describe(AcadVersion version)
	{
		return "ISM";
	}

	public final String getFileName()
	{
		return fileName;
	}

	@Override
	public final String getClashName()
	{
		// Once registerInImageDict has set a dictionary name, that name wins over fileName.
		return displayName == null ? fileName : displayName;
	}

	public final Vector2 getImageSize()
	{
		return imageSize;
	}

	@Override
	public final boolean visitDouble(short code, double value, DxfParseContext context)
	{
		switch(code)
		{
			case 10:
			case 20:
				// typeForCode picks the coordinate from the code, so 10 and 20 fill the two
				// components of the same vector.
				imageSize.setCoordinate(typeForCode(code), value);
				return true;

			case 11:
			case 21:
				defaultPixelSize.setCoordinate(typeForCode(code), value);
				return true;

			default:
				// Codes not handled here go to the superclass, so the shared groups are still
				// read.
				return super.visitDouble(code, value, context);
		}
	}

	@Override
	public final boolean visitShort(short code, short value, DxfParseContext context)
	{
		switch(code)
		{
			case 280:
				imageIsLoaded = (value != 0);
				return true;

			case 281:
				this.resolutionUnit = value;
				return true;

			default:
				return super.visitShort(code, value, context);
		}
	}

	@Override
	public final boolean visitInt(short code, int value, DxfParseContext context)
	{
		switch(code)
		{
			case 90:
				this.classVersion = value;
				return true;

			default:
				return super.visitInt(code, value, context);
		}
	}

	@Override
	public final boolean visitString(short code, String value, DxfParseContext context)
	{
		switch(code)
		{
			case 1:
				fileName = value;
				return true;

			default:
				return super.visitString(code, value, context);
		}
	}

	@Override
	public final String getTypeName()
	{
		return "IMAGEDEF";
	}

	@Override
	public final String getSubclassName()
	{
		return "AcDbRasterImageDef";
	}

	@Override
	public final void writeTo(CountingGroupWriter out)
	{
		// The groups follow in the order 90, 1, 10, 11, 280, 281, after writeDxf's groups and
		// before extended data.
		writeDxf(out);
		out.writeInt(90, classVersion);
		out.writeString(1, fileName);
		out.writePoint2(10, imageSize);
		out.writePoint2(11, defaultPixelSize);
		out.writeBoolean(280, imageIsLoaded);
		out.writeShort(281, resolutionUnit);
		out.advance(8);
		writeExtendedData(out);
	}

	@Override
	public final void addProperties(Collection target)
	{
		super.addProperties(target);
		target.add(DescribedValue.of("infIMAGEDEFclassVersion", Integer.valueOf(classVersion), new int[]{90}));
		target.add(DescribedValue.of("infIMAGEDEFFilename", fileName, new int[]{1}));
		target.add(DescribedValue.of("infIMAGEDEFimageSize", imageSize, 10));
		target.add(DescribedValue.of("infIMAGEDEFdefaultPixelSize", defaultPixelSize, 11));
		target.add(DescribedValue.of("infIMAGEDEFimageIsLoaded", imageIsLoaded, 280));
		target.add(DescribedValue.of("infIMAGEDEFresolutionUnit", Short.valueOf(resolutionUnit), new int[]{281}));

		// add image stats, if available
		synchronized(this)
		{
			if(loadResult != null)
			{
				target.add(DescribedValue.of("infIMAGEDEFimageLoadResult", loadResult.status));
			}
		}
	}

	@Override
	public final boolean isValid(DxfParseContext context)
	{
		return super.isValid(context);
	}

	/**
	 * Returns the image load result, creating it on the first call.
	 * Synchronizes access.
	 *
	 * @return the load result
	 */
	public final synchronized ExternalImage loadImage()
	{
		// Example: an imageSize of 640.4 by 479.6 creates an ExternalImage for 640 by 480. Later
		// calls return that same instance.
		if(loadResult == null)
		{
			loadResult = new ExternalImage(this,
				(int)Math.round(imageSize.getX()),
				(int)Math.round(imageSize.getY()));
		}
		return loadResult;
	}

	public final synchronized ExternalImage getLoadResult()
	{
		return loadResult;
	}

	/**
	 * @return the path the image was loaded from, or null while it was not loaded
	 */
	public final synchronized String getLoadLocation()
	{
		return loadResult == null ? null : loadResult.getPath();
	}

	/**
	 * @return the load status of the image, or null while it was not loaded
	 */
	public final synchronized ImageLoadStatus getLoadState()
	{
		return loadResult == null ? null : loadResult.getStatus();
	}

	/**
	 * Checks for a conflict in <code>ACAD_IMAGE_DICT</code>.
	 */
	@Override
	public final ClashKind getClashKind()
	{
		// Returns ForbiddenClash whenever ACAD_IMAGE_DICT holds any entry under the current clash
		// name. Returns NoClash when the objects section or that dictionary is absent.
		if(conflictsWith(getClashName()))
			return ClashKind.ForbiddenClash;

		return ClashKind.NoClash;
	}

	@Override
	public final boolean conflictsWith(String name)
	{
		// Neither the objects section nor the dictionary is created here; if either is absent,
		// there is no conflict.
		final ObjectsSection o = getDocument().getObjects();

		if(o != null)
		{
			final DxfDICTIONARY d = o.getDictionary("ACAD_IMAGE_DICT");

			if(d != null)
			{
				return d.containsEntry(name);
			}
		}
		return false;
	}

	/**
	 * Registers the image (again) in the dictionary <code>ACAD_IMAGE_DICT</code>.
	 * Does nothing if the document has no objects section.
	 */
	final void registerInImageDict()
	{
		final ObjectsSection o = getDocument().getObjects();

		if(o != null)
		{
			// Unlike conflictsWith, this creates the dictionary if it is absent.
			final DxfDICTIONARY d = o.getOrCreateDictionary("ACAD_IMAGE_DICT");
			boolean found = false;

			// Look for an existing entry of this image.
			{
				// Entries are matched by the identity of the stored item, not by name.
				final NamedEntry[] entries = d.getEntryArray();

				for(int i = 0; i < entries.length; ++i)
				{
					NamedEntry e;

					if((e = entries[i]).getItem() == this)
					{
						final String oldName = e.getName();
						final String newName = getClashName();

						// When the dictionary already lists this image under another name, that
						// name becomes displayName, and getClashName returns it from then on. The
						// change event passes the previous clash name first, then the dictionary
						// name.
						if(!oldName.equals(newName))
						{
							displayName = oldName;
							fireChange("dxf.namedObject.name", newName, oldName);
						}
						found = true;
						break;
					}
				}
			}
			// Only an image not yet in the dictionary is added, under its current clash name.
			if(!found)
			{
				d.addEntry(getClashName(), this, false);
			}
		}
	}

	@Override
	protected final void onActivate()
	{
		super.onActivate();

		// super runs first on activation and last on deactivation, so the document list changes
		// while the object is active.
		getDocument().addImageDef(this);
	}

	@Override
	protected final void onDeactivate()
	{
		getDocument().removeImageDef(this);

		super.onDeactivate();
	}

	@Override
	public final void accept(EntityVisitor2 visitor)
	{
		visitor.visitImageDef(this);
	}

	@Override
	protected final DxfObjectBase createCopy(DocumentResolver resolver)
	{
		return new DxfIMAGEDEF(this, resolver);
	}

	// Checks whether ImageIO has a reader for the given file extension.
	static boolean isReadableImageFormat(String extension)
	{
		// Example: ".PNG" becomes "png" and matches a reader name case-insensitively. The
		// extension must not be null, because startsWith would throw.
		String name = extension;
		if(extension.startsWith("."))
		{
			name = name.substring(1);
		}
		final String lowerName = name.toLowerCase();
		for(final String format : ImageIO.getReaderFormatNames())
		{
			if(lowerName.equals(format.toLowerCase()))
			{
				return true;
			}
		}
		return false;
	}
}
