package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

public class DxfIMAGEDEF_REACTOR extends DxfObject
{
	/** Version of the class. */
	private int classVersion = 2;
	
	/** DxfHandle of the associated image object. */
	DxfHandle associatedImageObject;
	
	
	/**
	 * Creates a new, empty instance of this DxfObject.
	 * @param d the document the object belongs to.
	 */
	public DxfIMAGEDEF_REACTOR(DxfDocument d)
	{
		super(d);
	}
	
	/**
	 * Creates a copy of <code>src</code>.
	 * @param src object to copy.
	 * @param context used for temporary data.
	 */
	protected DxfIMAGEDEF_REACTOR(DxfIMAGEDEF_REACTOR src, CopyContext context)
	{
		super(src, context);
		this.classVersion = src.classVersion;
		if (src.associatedImageObject != null)
		{
			context.scheduleCopy(src.associatedImageObject, CreateMode.SharedCreate, new ReactorCopyCallback(this));
		}
	}

	@Override
	protected final boolean isSupported(DxfEntityFlag flag)
	{
		return flag.isSet();
	}
	
	/**
	 * Returns the DXF object type.
	 */
	@Override
	public final String getObjectTypeName()
	{
		return "IMAGEDEF_REACTOR";
	}
	
	@Override
	public final String getSubclassMarker()
	{
		return "AcDbRasterImageDefReactor";
	}
	
	/**
	* Returns the object's Group code.
	* @param flags the current DXF flags (to differentiate group codes)
	* @return Group code.
	*/
	@Override
	public final String getTypeCode(DxfEntityFlag flags)
	{
		return "ISM";
	}

	@Override
	public final boolean acceptString(short grpCode, String value, ParseListener listener)
	{
		switch (grpCode)
		{
			case 330:
				if (listener.isSubclass("AcDbRasterImageDefReactor"))
				{
					final Long valueId = DxfHandle.parseHandle(value);
					if (valueId != null)
					{
						final DxfHandle h = listener.lookupHandle(valueId);
						if (h != null)
						{
							this.associatedImageObject = h;
						}
					}
					return true;
				}
				// else fall through

			default:
				return super.acceptString(grpCode, value, listener);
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
	
	/**
	* Writes to stream.
	* @param o what to write.
	*/
	@Override
	public final void writeTo(CountingGroupWriter o)
	{
		writeObject(o);
		
		// class version
		o.write(90, this.classVersion);
		// DxfHandle of the image object
		o.write(330, this.associatedImageObject);
		o.addGroupCount(2); // number of groups written above
		writeExtendedData(o);
	}
	
	@Override
	public final void fillProperties(Collection infos)
	{
		super.fillProperties(infos);

		infos.add(DescribedValue.of("infIMAGEDEF_REACTORclassVersion", Integer.valueOf(this.classVersion), new int[]{90}));
		infos.add(DescribedValue.of("infIMAGEDEF_REACTORassociatedImageObject", this.associatedImageObject, 330));
	}

	@Override
	public final void accept(DxfObjectVisitor v)
	{
		v.visit(this);
	}

	@Override
	protected final DxfObjectBase createCopy(CopyContext context)
	{
		return new DxfIMAGEDEF_REACTOR(this, context);
	}
}
