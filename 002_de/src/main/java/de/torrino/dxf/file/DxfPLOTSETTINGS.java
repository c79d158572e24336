/*
 * Describes a PLOTSETTINGS object on top of DxfSkippedObject. It supplies the object and subclass
 * names and a version filter that holds only for legacy versions. Copies are made through
 * createCopy and the copy-context constructor.
 */
package de.torrino.dxf.file;

public class DxfPLOTSETTINGS extends DxfSkippedObject
{
	public DxfPLOTSETTINGS(DxfFile file)
	{
		super(file);
	}

	protected DxfPLOTSETTINGS(final DxfPLOTSETTINGS plotsettings,
						   final CopyContext cc)
	{
		super(plotsettings, cc);
	}

	@Override
	protected final boolean acceptsFilter(final AcadVersion version) { return version.isLegacy(); }

	@Override
	public final String getObjectName() { return "PLOTSETTINGS"; }

	@Override
	public final String getSubclassName() { return "AcDbPlotSettings"; }

	@Override
	protected final DxfObjectBase createCopy(final CopyContext cc)
	{
		return new DxfPLOTSETTINGS(this, cc);
	}
}
