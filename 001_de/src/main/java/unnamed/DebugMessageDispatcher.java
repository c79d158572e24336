/*
 * Takes raw debug messages of several kinds, puts a timestamp and a type label in front of each,
 * indents every line of the text, and passes the result with the stack trace to each entry in the
 * public listeners list. Callers register listeners by adding ListenerEntry objects to that list
 * directly. Fatal and failed-assertion messages also report whether any entry is enabled, so the
 * caller can decide whether to enter a debugger. Each receive method skips formatting entirely
 * when no listener is registered.
 */
package unnamed;

import de.torrino.util.debug.AnyMessageDebugListener;
import de.torrino.util.debug.CookedMessageDebugListener;
import de.torrino.util.debug.DebugConstants;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class acts as a dispatcher for debug messages. Any listener that is interested
 * in getting infos from here must be added to the listeners list.
 *
 */
public final class DebugMessageDispatcher implements AnyMessageDebugListener, DebugConstants {

  /**
   * Must contain only ListenerEntry objects, because every dispatch loop casts each element; any
   * other element type fails with a ClassCastException in the middle of a dispatch.
   */
  public LinkedList listeners = new LinkedList();

  /**
   * Anyone who is listening is stored in this black book.
   */
  public final static class ListenerEntry {
		/** The listener receiving the formatted messages */
		public CookedMessageDebugListener listener;

    /** Whether this listener requests debugging on fatal errors and failed assertions */
		boolean enabled;

    /**
     * The trace and enter arguments are not stored. enabled starts as true, so an entry built here
     * makes fatal and assertion dispatch report a positive result.
     */
    public ListenerEntry(CookedMessageDebugListener cookedMessageDebugListener, boolean trace, boolean enter) throws NullPointerException {
    	if (cookedMessageDebugListener == null) throw new NullPointerException();
    	listener = cookedMessageDebugListener;
			enabled = true;
		}
	}

	/**
	 * Produces a header line of date, tab, type and colon, then each message line prefixed by a
	 * tab. For "a\nb" the loop appends "\ta\n" and moves start to 2, indexOf finds no more
	 * newlines, and the tail "\tb\n" is added. A message ending in a newline gives a trailing
	 * "\t\n". A null message throws a NullPointerException.
	 */
	private static String formatMessage(String type, String message) {
		StringBuffer sb = new StringBuffer();
		sb.append(DateFormat.getDateTimeInstance().format(new Date())).append('\t').append(type).append(":\n");
		int lfPos, start;
		for (lfPos = message.indexOf('\n'), start = 0; lfPos != -1; lfPos = message.indexOf('\n', start = lfPos + 1)) {
		  sb.append('\t').append(message.substring(start, lfPos + 1));
		}
		sb.append('\t').append(message.substring(start)).append('\n');
		return sb.toString();
	}

	/**
	 * Listeners are called in list order. An exception thrown by one listener stops delivery to
	 * the ones after it.
	 */
	private void dispatchCookedMessage(int type, String message, String stack) {
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			((ListenerEntry) it.next()).listener.receiveCookedMessage(type, message, stack);
		}
	}

	/**
	 * The numeric codes sent with each kind are 0 trace, 1 message, 2 warning, 3 error, 4 fatal, 5
	 * logging and 6 assertion.
	 */
	public final void receiveTraceMessage(String Message, String stackTrace) {
		if (!listeners.isEmpty()) {
			dispatchCookedMessage(0, formatMessage("TRACE", Message), stackTrace);
		}
	}

	public final void receiveStandardMessage(String Message, String stackTrace) {
		if (!listeners.isEmpty()) {
			dispatchCookedMessage(1, formatMessage("MESSAGE", Message), stackTrace);
		}
	}

	public final void receiveWarningMessage(String Message, String stackTrace) {
		if (!listeners.isEmpty()) {
			dispatchCookedMessage(2, formatMessage("WARNING", Message), stackTrace);
		}
	}

	public final void receiveErrorMessage(String Message, String stackTrace) {
		if (!listeners.isEmpty()) {
			dispatchCookedMessage(3, formatMessage("ERROR", Message), stackTrace);
		}
	}

	public final void receiveLogMessage(String Message, String stackTrace) {
		if (!listeners.isEmpty()) {
			dispatchCookedMessage(5, formatMessage("LOGGING", Message), stackTrace);
		}
	}

	/**
	 * Returns 1 when at least one entry is enabled, otherwise 0. The loop does not break once an
	 * enabled entry is found, so every listener still gets the message.
	 */
	public final int receiveFatalMessage(String Message, String stackTrace) {
		if (!listeners.isEmpty()) {
			Message = formatMessage("FATAL ERROR", Message);
			boolean raiseDebugger = false;
			for (Iterator it = listeners.iterator(); it.hasNext();) {
        ListenerEntry listener = (ListenerEntry) it.next();
				listener.listener.receiveCookedMessage(4, Message, stackTrace);
        if (!raiseDebugger && listener.enabled) raiseDebugger = true;
      }
			if (raiseDebugger) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Works like receiveFatalMessage but returns the flag as a boolean and uses code 6.
	 */
	public final boolean receiveFailedAssertionMessage(String Message, String stackTrace) {
		if (!listeners.isEmpty()) {
			Message = formatMessage("ASSERTION FAILED", Message);
			boolean raiseDebugger = false;
			for (Iterator it = listeners.iterator(); it.hasNext();) {
        ListenerEntry listener = (ListenerEntry) it.next();
				listener.listener.receiveCookedMessage(6, Message, stackTrace);
        if (!raiseDebugger && listener.enabled) raiseDebugger = true;
      }
			return raiseDebugger;
		}
		return false;
	}

	/**
	 * The leading tab matches the indentation that formatMessage gives to message lines.
	 */
	public static String formatLocation(String locationDescription) {
		return "\t[at " + locationDescription + "]\n";
	}
}
