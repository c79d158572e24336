/*
 * Passes the handle to the leader through setAnnotationHandle rather than writing the field
 * directly.
 */
package de.torrino.dxf.file;

final class LeaderSetter implements ValueSetter
{
	LeaderSetter(final DxfLEADER leader)
	{
		this.leader = leader;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		this.leader.setAnnotationHandle(handle);
	}


	private DxfLEADER leader;
}
