package de.torrino.dxf.file;

import java.util.Collection;
import java.util.LinkedList;

import javax.imageio.ImageIO;

import unnamed.ArrayUtil;
import unnamed.Complex;
import unnamed.CountingGroupWriter;
import unnamed.ParseListener;
import unnamed.Point2;
import unnamed.Vector2;

public class DxfIMAGEDEF extends DxfObject implements Named
{
	/** Version of the class. */
	private int classVersion;
	
	/** The associated image file name. */
	String fileName;
	
	/** The image size in image pixels. */
	private final Vector2 imageSize = new Vector2();
	
	/** The default size of each image pixel. */
	private final Vector2 defaultPixelSize = new Vector2();
	
	private boolean imageIsLoaded;
	
	/** Resolution units. */
	private short resolutionUnit;

	/** The dictionary name (only valid when attached to a document) */
	private String dictionaryName;

	private ImageDefEvent imageLoadResult;
	
	/**
	 * Creates a new, empty instance of this DxfObject.
	 * @param d the document the object belongs to.
	 */
	public DxfIMAGEDEF(DxfDocument d)
	{
		super(d);
	}
	
	/**
	 * Creates a copy of <code>src</code>.
	 * @param src object to copy.
	 * @param context used for temporary data.
	 */
	protected DxfIMAGEDEF(DxfIMAGEDEF src, CopyContext context)
	{
		super(src, context);
		this.classVersion = src.classVersion;
		this.fileName = src.fileName;
		this.imageSize.set((Point2) src.imageSize);
		this.defaultPixelSize.set((Point2) src.defaultPixelSize);
		this.imageIsLoaded = src.imageIsLoaded;
		this.resolutionUnit = src.resolutionUnit;
		this.imageLoadResult = src.imageLoadResult;
	}
	
	@Override
	protected final boolean isSupported(DxfEntityFlag flag)
	{
		return flag.isSet();
	}
	
	/**
	* Return group code for an object type
	* @param flags the current DXF flags (to differentiate group codes)
	* @return Group code.
	*/
	@Override
	public final String getTypeCode(DxfEntityFlag flags)
	{
		return "ISM";
	}
	
	/**
	 * Returns the image's file name.
	 * @return File name.
	 */
	public final String getFileName()
	{
		return fileName;
	}
	
	@Override
	public final String getName2()
	{
		return dictionaryName == null ? fileName : dictionaryName;
	}
	
	/** Get the image size in image pixels.
	 * @return The image size.
	 */
	public final Complex getImageSize()
	{
		return imageSize;
	}
	
	@Override
	public final boolean acceptDouble(short grpCode, double value, ParseListener listener)
	{
		switch (grpCode)
		{
			case 10:
			case 20:
				// Image size in pixels.
				setVertexComponent(this.imageSize, grpCode/10, value);
				return true;

			case 11:
			case 21:
				// Default size of pixel.
				setVertexComponent(this.defaultPixelSize, grpCode/10, value);
				return true;

			default:
				return super.acceptDouble(grpCode, value, listener);
		}
	}
	
	@Override
	public final boolean acceptShort(short grpCode, short value, ParseListener listener)
	{
		switch (grpCode)
		{
			case 280:
				// Image file loaded flag
				this.imageIsLoaded = (value != 0);
				return true;
			case 281:
				// Resolution Units
				this.resolutionUnit = value;
				return true;

			default:
				return super.acceptShort(grpCode, value, listener);
		}
	}

	@Override
	public final boolean acceptInt(short grpCode, int value, ParseListener listener)
	{
		switch (grpCode)
		{
			case 90:
				// Version of the class.
				this.classVersion = value;
				return true;

			default:
				return super.acceptInt(grpCode, value, listener);
		}
	}

	@Override
	public final boolean acceptString(short grpCode, String value,
			ParseListener listener)
	{
		switch (grpCode)
		{
			case 1: // Assoc. image file name
				this.fileName = value;
				return true;

			default:
				return super.acceptString(grpCode, value, listener);
		}
	}
	
	/**
	* Returns the DXF object type.
	*/
	@Override
	public final String getObjectTypeName()
	{
		return "IMAGEDEF";
	}
	
	@Override
	public final String getSubclassMarker()
	{
		return "AcDbRasterImageDef";
	}

	/**
	* Writes to stream.
	* @param o what to write.
	*/
	@Override
	public final void writeTo(CountingGroupWriter o)
	{
		writeObject(o);
		
		// class version
		o.writeInt(90, classVersion);
		o.write(1, this.fileName);
		o.write(10, this.imageSize);
		o.write(11, this.defaultPixelSize);
		o.write(280, this.imageIsLoaded);
		o.writeShort(281, this.resolutionUnit);
		
		o.addGroupCount(8);  // number of groups written above
		writeExtendedData(o);
	}
	
	@Override
	public final void fillProperties(Collection infos)
	{
		super.fillProperties(infos);

		infos.add(DescribedValue.of("infIMAGEDEFclassVersion", Integer.valueOf(this.classVersion), new int[]{90}));
		infos.add(DescribedValue.of("infIMAGEDEFFilename", this.fileName, new int[]{1}));
		infos.add(DescribedValue.of("infIMAGEDEFimageSize", this.imageSize, 10));
		infos.add(DescribedValue.of("infIMAGEDEFdefaultPixelSize", this.defaultPixelSize, 11));
		infos.add(DescribedValue.of("infIMAGEDEFimageIsLoaded", this.imageIsLoaded, 280));
		infos.add(DescribedValue.of("infIMAGEDEFresolutionUnit", Short.valueOf(this.resolutionUnit), new int[]{281}));
		
		// Current image load results
		synchronized (this)
		{
			if (this.imageLoadResult != null)
			{
				infos.add(DescribedValue.of("infIMAGEDEFimageLoadResult", this.imageLoadResult.status));
			}
		}
	}

	@Override
	public final boolean readTail(ParseListener listener)
	{
		return super.readTail(listener);
	}

	public final synchronized ImageDefEvent getOrCreateImageLoadResult()
	{
		if (this.imageLoadResult == null)
		{
			this.imageLoadResult = new ImageDefEvent(this,
					(int)Math.round(this.imageSize.getX()),
					(int)Math.round(this.imageSize.getY()),
					(byte) 0);
		}
		return this.imageLoadResult;
	}

	public final synchronized ImageDefEvent getImageLoadResult()
	{
		return this.imageLoadResult;
	}

	@Override
	public final ClashResult getClashKind()
	{
		return isClashing(getName2()) ? ClashResult.ForbiddenClash : ClashResult.NoClash;
	}

	/**
	 * @return true if the the specified name is already used in the document's image dictionary.
	 */
	@Override
	public final boolean isClashing(String name)
	{
		final DxfObjectHolder objs = getDocument().getObjects();
		if (objs != null)
		{
			final DxfDICTIONARY idict = objs.getDictionary("ACAD_IMAGE_DICT");
			if (idict != null)
			{
				return idict.hasEntry(name);
			}
		}
		return false;
	}

	/**
	 * Tries to assign a name to this instance by
	 * looking into the image dictionary.
	 * If no entry is found, this instance is added under its current name.
	 */
	final void updateDictionaryName()
	{
		final DxfObjectHolder objs = getDocument().getObjects();
		if (objs != null)
		{
			final DxfDICTIONARY idict = objs.getOrCreateDictionary("ACAD_IMAGE_DICT");
			boolean done = false;
			for (final DictionaryEntry e: idict.toEntryArray())
			{
				if (e.getValue() == this)
				{
					// We found our dictionary entry.
					final String newName = e.getName();
					final String oldName = getName2();
					if (!newName.equals(oldName))
					{
						this.dictionaryName = newName;
						getChangeSupport().firePropertyChange("dxf.namedObject.name", oldName, newName);
					}
					done = true;
					break;
				}
			}
			if (!done)
			{
				idict.putEntry(getName2(), this, false);
			}
		}
	}

	@Override
	protected final void onActivate()
	{
		super.onActivate();
		getDocument().registerImageDef(this);
	}

	@Override
	protected final void onDeactivate()
	{
		getDocument().unregisterImageDef(this);
		super.onDeactivate();
	}

	@Override
	public final void accept(DxfObjectVisitor v)
	{
		v.visit(this);
	}

	@Override
	protected final DxfObjectBase createCopy(CopyContext context)
	{
		return new DxfIMAGEDEF(this, context);
	}

	/**
	 * Checks whether the given file extension matches one of the image reader formats.
	 * @param extension file extension, with or without leading dot
	 * @return true if a matching reader format name exists
	 */
	static boolean isReadableImageFormat(String extension)
	{
		String ext = extension;
		if (extension.startsWith("."))
		{
			ext = ext.substring(1);
		}
		final String lowerExt = ext.toLowerCase();
		for (String format : (LinkedList<String>) ArrayUtil.toLinkedList(ImageIO.getReaderFormatNames(), ArrayUtil.CONVERTER))
		{
			if (lowerExt.equals(format))
			{
				return true;
			}
		}
		return false;
	}
}
