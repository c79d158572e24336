package de.torrino.dxf.applet;

import de.torrino.util.debug.Debug;

import java.awt.AWTEvent;

import unnamed.AwtExceptionListener;

final class EventExceptionHandler implements AwtExceptionListener {
	/**
	 * Logs an exception which occurred during <code>source</code> processing.
	 *
	 * @param source    the event in which processing the exception occurrs
	 * @param throwable the exception to report
	 */
	@Override
	public final void exceptionOccurred(AWTEvent source, Throwable throwable) {
		// Logs the event and the throwable as separate entries. Nothing is rethrown, so the
		// exception goes no further.
		Debug.error("Exception occured for event %0: ", source);
		Debug.error(throwable);
	}

	EventExceptionHandler(DxfApplet applet) {
	}
}
