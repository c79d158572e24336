/*
 * Holds the raster image settings object. The class version (group 90), frame display (70),
 * quality (71) and image units (72) are parsed in acceptInt and acceptShort, written back under
 * the same groups and listed as properties, each tagged with its group code. Copying it into
 * another file also registers it under ACAD_IMAGE_VARS in that file's root dictionary when one
 * exists.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

public class DxfRASTERVARIABLES
    extends PlotStyle
{
	public DxfRASTERVARIABLES(DxfFile file)
	{
		super(file);
		// The default units until group 72 is read.
		imageUnits =  DrawingUnit.None;
	}

	protected DxfRASTERVARIABLES(final DxfRASTERVARIABLES rastervariables,
						   final CopyContext cc)
	{
		super(rastervariables, cc);
		classVersion = rastervariables.classVersion;
		displayingFrame = rastervariables.displayingFrame;
		highQuality = rastervariables.highQuality;
		imageUnits = rastervariables.imageUnits;
	}

	@Override
	protected final boolean acceptsFilter(final AcadVersion version) { return version.isLegacy(); }

	@Override
	public final String getTypeCode(final AcadVersion version) { return "ISM"; }

	@Override
	public final String getSubclassName() { return "AcDbRasterVariables"; }

	@Override
	public final String getObjectName() { return "RASTERVARIABLES"; }

	@Override
	public final void writeTo(final CountingGroupWriter out)
	{
		writeObject(out);
		out.writeInt(90, classVersion);
		out.writeBoolean(70, displayingFrame);
		out.writeBoolean(71, highQuality);
		// Units are written by ordinal, the same index group 72 is parsed with, so the order of
		// the DrawingUnit constants decides what a file reads back as.
		out.writeShort(72, (short) imageUnits.ordinal());
		out.checkCount(4);
		writeExtendedData(out);
	}

	@Override
	public final boolean acceptShort(final short key, final short value, final ParseListener spec)
	{
		switch (key)
		{
			case 70:
				this.displayingFrame = (value != 0);
				return true;
			case 71:
				this.highQuality = (value != 0);
				return true;
			case 72:
			{
				// Group 72 indexes the DrawingUnit constants. Out-of-range values, such as -1 or
				// one past the last constant, fall back to None with a warning.
				final DrawingUnit[] values = DrawingUnit.copyValues();
				if (value >= 0 && value < values.length)
					this.imageUnits = values[value];
				else
				{
					Debug.warning("Unknown image units constant: %0", value);
					this.imageUnits = DrawingUnit.None;
				}
				return true;
			}
			default:
				return super.acceptShort(key, value, spec);
		}
	}

	@Override
	public final boolean acceptInt(final short key, final int value, final ParseListener spec)
	{
		switch (key)
		{
			case 90:
				classVersion = value;
				return true;
			default:
				return super.acceptInt(key, value, spec);
		}
	}

	public final boolean isDisplayingFrame()
	{
		return displayingFrame;
	}

	@Override
	protected final DxfObjectBase createCopy(CopyContext cc)
	{
		return new DxfRASTERVARIABLES(this, cc);
	}

	// registers a copy in the target file's root dictionary
	private DxfRASTERVARIABLES copyAndRegister(final CopyContext cc, final DxfFile file)
	{
		// The copy made here by copy(cc) is the one placed in the dictionary; the returned value
		// comes from the base copyWithOwner. If the target file has no root dictionary, only the
		// base copy happens.
		final DxfRASTERVARIABLES copy = (DxfRASTERVARIABLES) copy(cc);
		final DxfDICTIONARY rootDict = file.getRootDictionary();
		if (rootDict != null)
		{
			rootDict.addEntry("ACAD_IMAGE_VARS", copy);
		}
		return (DxfRASTERVARIABLES) super.copyWithOwner(cc, file);
	}

	@Override
	protected final PlotStyle copyWithOwner(final CopyContext cc, final DxfFile file)
	{
		// Routing through copyAndRegister makes every copy into a file try the dictionary
		// registration.
		return copyAndRegister(cc, file);
	}

	@Override
	public final void accept(final ReferenceVisitorBase visitor)
	{
		visitor.visit(this);
	}

	@Override
	public final void addProperties(final Collection info)
	{
		super.addProperties(info);
		info.add(DescribedValue.of("infRASTERVARIABLESclassVersion", Integer.valueOf(classVersion), new int[]{90}));
		info.add(DescribedValue.of("infRASTERVARIABLESdisplayingFrame", displayingFrame, 70));
		info.add(DescribedValue.of("infRASTERVARIABLEShighQuality", highQuality, 71));
		info.add(DescribedValue.of("infRASTERVARIABLESimageUnits", imageUnits, new int[]{72}));
	}

	private int classVersion;
	private boolean displayingFrame;
	private boolean highQuality;
	private DrawingUnit imageUnits;
}
