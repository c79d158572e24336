/*
 * Casts the handle's findInOwner result for DxfDIMSTYLE and assigns it directly to the leader's
 * dimStyle field.
 */
package de.torrino.dxf.file;

final class LeaderDimStyleSetter implements ValueSetter
{
	LeaderDimStyleSetter(final DxfLEADER leader)
	{
		this.leader = leader;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		this.leader.dimStyle = (DxfDIMSTYLE) handle.findInOwner(DxfDIMSTYLE.class);
	}


	private DxfLEADER leader;
}
