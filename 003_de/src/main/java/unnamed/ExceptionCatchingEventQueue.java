/*
 * Pushes itself onto the system event queue and catches any throwable raised while an event is
 * dispatched. Instead of letting the error propagate, it passes the event and the error to each
 * registered EventErrorListener.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

final class ExceptionCatchingEventQueue extends EventQueue
{
	private final Collection listeners;
	private final AtomicBoolean dispatching;
	
	public ExceptionCatchingEventQueue()
	{
		this.listeners = new CachedCollection(new LinkedList());
		this.dispatching = new AtomicBoolean(false);
		
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
	}
	
	
	protected final void dispatchEvent(AWTEvent eventData)
	{
		Throwable e;
		try
		{
			super.dispatchEvent(eventData);
		}
		catch (Throwable error)
		{
			e = error;
			// Prevents nested notification: an error raised while listeners are already running is
			// swallowed. The finally block clears the flag even if a listener throws.
			if(!this.dispatching.getAndSet(true))
			{
				try
				{
					Iterator iter = this.listeners.iterator();
					while(iter.hasNext())
					{
						EventErrorListener listener;
						(listener = (EventErrorListener)iter.next()).onEventError(eventData, e);
					}
				}
				finally
				{
					this.dispatching.set(false);
				}
			}

		}
	}
	
	public final void addErrorListener(EventErrorListener listener)
	{
		synchronized(this.listeners)
		{
			this.listeners.add(listener);
		}
	}

}
