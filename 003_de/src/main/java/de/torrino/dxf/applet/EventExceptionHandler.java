/*
 * Logs each exception raised while an AWT event was handled: first the event, then the throwable,
 * through the debug log.
 */
package de.torrino.dxf.applet;

import de.torrino.util.debug.Debug;

import java.awt.AWTEvent;

import unnamed.EventErrorListener;

final class EventExceptionHandler implements EventErrorListener {
    EventExceptionHandler(DxfApplet applet)
    {
    }

    @Override
    public final void onEventError(final AWTEvent event, final Throwable e)
    {
        // %0 in the message is replaced with the event.
        Debug.error("Exception occured for event %0: ", event);
        Debug.error(e);
    }
}
