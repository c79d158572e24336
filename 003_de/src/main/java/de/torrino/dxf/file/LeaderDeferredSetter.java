/*
 * An EntityConsumer that stores the raw handle in the leader's annotationHandle field, bypassing
 * any setter.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class LeaderDeferredSetter implements EntityConsumer
{
	LeaderDeferredSetter(final DxfLEADER leader)
	{
		this.leader = leader;
	}


	@Override
	public final void consume(final DxfHandle handle)
	{
		this.leader.annotationHandle = handle;
	}


	private DxfLEADER leader;
}
