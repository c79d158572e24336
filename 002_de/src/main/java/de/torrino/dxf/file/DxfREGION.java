/*
 * Models a REGION entity built on the ACIS body support of its base class. It supplies its name,
 * entity type and copy path, and draws itself by approximating its body.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.SatFormatException;

public class DxfREGION
    extends DxfAcisBasedEntity
{
	public DxfREGION(DxfFile file)
	{
		super(file);
	}

	protected DxfREGION(final DxfREGION region, final CopyContext cc)
	{
		super(region, cc);
	}

	@Override
	protected final boolean acceptsFilter(final AcadVersion version)
	{
		return false;
	}

	@Override
	public final String getEntityName()
	{
		return "REGION";
	}

	@Override
	public final EntityType getVersionFilter()
	{
		return EntityVisitor.REGION;
	}

	@Override
	protected final DxfObjectBase createCopy(CopyContext cc)
	{
		return new DxfREGION(this, cc);
	}

	@Override
	public final void accept(final EntityVisitor visitor, final Object arg)
	{
		visitor.visit(this, arg);
	}

	@Override
	public final void writeGeometry(CurveSink renderer, Transform2 transform)
	{
		try
		{
			// The body is approximated to tolerance and rendered. A SatFormatException is logged
			// as a warning instead of reaching the caller.
			getBody().approximate(tolerance).render(renderer, transform);
		}
		catch (SatFormatException e)
		{
			Debug.warning(e);
		}
	}
}
