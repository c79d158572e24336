/*
 * Polls the loader's queue forever on its own thread; while the queue is empty it sleeps between
 * polls, backing off until an icon is rendered again.
 */
package de.torrino.dxf.view.swing;

import de.torrino.util.debug.Debug;

final class IconLoaderTask implements Runnable
{
	private IconLoader loader;

	IconLoaderTask(IconLoader loader, CategoryTabbedPane owner)
	{
		this.loader = loader;
	}

// Implementation Runnable

	@Override
	public final void run()
	{
		for (;;)
		{
			if (loader.processNext())
			{
				loader.delay = 1; // got one -> start looping fast
			}
			else
			{
				try
				{
					Thread.sleep(loader.delay);
					// The wait doubles 1, 2, 4 … 64, 128 ms and then stays at 128.
					if (loader.delay < 128)
						loader.delay <<= 1;
				}
				catch (InterruptedException ex)
				{
					Debug.error(ex);
				}
			}
		}
	}
}
