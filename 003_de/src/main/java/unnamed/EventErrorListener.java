/*
 * Callback for an AWT event whose dispatch threw, given the error.
 */
package unnamed;

import java.awt.AWTEvent;

public interface EventErrorListener
{
	public void onEventError(AWTEvent eventData, Throwable error);
}
