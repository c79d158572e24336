/*
 * Models a reactor object that refers back to another object through a handle under group code
 * 330. During parsing, the handle is resolved to the referenced object, and writeTo writes it back
 * as a handle. The class version defaults to 2 and is replaced by group code 90 when that group is
 * present.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * Image definition reactor, referencing its associated image object
 * (group code 330).
 */
public class DxfIMAGEDEF_REACTOR extends EntityBase
{
	private int classVersion = 2;
	/**
	 * Set only while parsing code 330 inside the reactor's own subclass section; it stays null if
	 * the handle cannot be resolved.
	 */
	DxfHandle associatedImage;

	public DxfIMAGEDEF_REACTOR(DxfFile document)
	{
		super(document);
	}

	protected DxfIMAGEDEF_REACTOR(DxfIMAGEDEF_REACTOR original, DocumentResolver resolver)
	{
		super(original, resolver);
		classVersion = original.classVersion;

		// Copy the associated image reference.
		final DxfHandle imageDef;

		// associatedImage is not assigned here. Instead, the resolver receives the original's
		// reference, the SharedCreate mode and an ImageDefReactorLink bound to this copy.
		if((imageDef = original.associatedImage) != null)
		{
			resolver.emitTo(imageDef, CreateMode.SharedCreate, new ImageDefReactorLink(this));
		}
	}


	@Override
	protected final boolean isAccepted(AcadVersion version)
	{
		return version.isPost1009();
	}

	@Override
	public final String getTypeName()
	{
		return "IMAGEDEF_REACTOR";
	}


	@Override
	public final String getSubclassName()
	{
		return "AcDbRasterImageDefReactor";
	}

	@Override
	public final String describe(AcadVersion version)
	{
		return "ISM";
	}

	@Override
	public final boolean visitString(short code, String value, DxfParseContext context)
	{
		switch(code)
		{
			case 330:
				// A 330 outside this subclass section is passed on to the superclass. Inside it,
				// an unparseable handle or an unknown object is ignored, but the group still
				// counts as handled.
				if(context.isCurrentSection("AcDbRasterImageDefReactor"))
				{
					final Long h;
					final DxfHandle imageDef;

					if((h = DxfHandle.parseHandle(value)) != null
						&& (imageDef = context.getObject(h)) != null)
					{
						associatedImage = imageDef;
					}
					return true;
				}
				// $FALL-THROUGH$

			default:
				return super.visitString(code, value, context);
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
	public final void writeTo(CountingGroupWriter out)
	{
		writeDxf(out);
		out.writeInt(90, classVersion);
		// Written as a handle under code 330, right after the class version.
		out.writeHandle(330, associatedImage);
		out.advance(2);
		writeExtendedData(out);
	}

	@Override
	public final void addProperties(Collection target)
	{
		super.addProperties(target);
		target.add(DescribedValue.of("infIMAGEDEF_REACTORclassVersion", Integer.valueOf(classVersion), new int[]{90}));
		target.add(DescribedValue.of("infIMAGEDEF_REACTORassociatedImageObject", associatedImage, 330));
	}

	@Override
	public final void accept(EntityVisitor2 visitor)
	{
		visitor.visitImageDefReactor(this);
	}

	@Override
	protected final DxfObjectBase createCopy(DocumentResolver resolver)
	{
		return new DxfIMAGEDEF_REACTOR(this, resolver);
	}
}
