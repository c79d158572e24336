package de.torrino.util.debug;

import java.io.PrintStream;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.JFrame;

import unnamed.Config;

/**
 * The class <code>Debug</code> contains valuable methods for debugging:
 * messages of different kinds are passed to the registered listeners if the
 * corresponding message flag is set.
 * 
 * <code>Debug.assertTrue(condition)</code> provides a quick way to enforce
 * hard assertions at runtime.
 * 
 * <code>Debug.trace(...)</code> works like <code>System.out.println</code>,
 * but includes the location of the call to identify its source.
 * 
 * <code>Debug.error(...)</code> allows to write error messages, while
 * <code>Debug.warning(...)</code> works for warnings.
 * 
 * <code>Debug.standard(...)</code> writes a standard message.
 * 
 * <code>Debug.logging(...)</code> writes a logging message.
 * 
 * <code>Debug.fatal(...)</code> writes an error message and terminates the
 * program if a listener asks for it.
 * 
 * An application may disable all these messages by clearing all message
 * flags.
 *<p>
 * Option listeners are notified of changes of the message flags.
 * </p> 
 */
public class Debug {

  // ===========================================================================
  // static data member definitions

  /**
   * Bit mask for trace messages
   */
  public final static long TRACE_MASK = (1 << 0);

  /**
   * Bit mask for standard messages
   */
  public final static long STANDARD_MASK = (1 << 1);

  /**
   * Bit mask for warning messages
   */
  public final static long WARNING_MASK = (1 << 2);

  /**
   * Bit mask for error messages
   */
  public final static long ERROR_MASK = (1 << 3);

  /**
   * Bit mask for fatal messages
   */
  public final static long FATAL_MASK = (1 << 4);

  /**
   * Bit mask for logging messages
   */
  public final static long LOGGING_MASK = (1 << 5);

  /**
   * Bit mask for assertion messages
   */
  public final static long ASSERTION_MASK = (1 << 6);

  /** The bit mask flags */
  private static long flags = 0;

  /** The router singleton */
  private final static MessageRouter router = new MessageRouter();

  /** The listeners for trace messages */
  private final static Collection<TraceListener> traceListeners = Collections.synchronizedCollection(new LinkedList<TraceListener>());

  /** The listeners for standard messages */
  private final static Collection<StandardListener> standardListeners = Collections.synchronizedCollection(new LinkedList<StandardListener>());

  /** The listeners for warnings messages */
  private final static Collection<WarningListener> warningListeners = Collections.synchronizedCollection(new LinkedList<WarningListener>());

  /** The listeners for error messages */
  private final static Collection<ErrorListener> errorListeners = Collections.synchronizedCollection(new LinkedList<ErrorListener>());

  /** The listeners for fatal messages */
  private final static Collection<FatalListener> fatalListeners = Collections.synchronizedCollection(new LinkedList<FatalListener>());

  /** The listeners for assertion messages */
  private final static Collection<AssertionListener> assertionListeners = Collections.synchronizedCollection(new LinkedList<AssertionListener>());

  /** The listeners for logging messages */
  private final static Collection<LoggingListener> loggingListeners = Collections.synchronizedCollection(new LinkedList<LoggingListener>());

  /** The listeners for option changes */
  private final static Collection<OptionListener> optionListeners = Collections.synchronizedCollection(new LinkedList<OptionListener>());

  static {
    new String("This is just for sync!");
    // The router listens to every message kind but option changes, so one log() call reaches all
    // enabled kinds.
    traceListeners.add(router);
    standardListeners.add(router);
    warningListeners.add(router);
    errorListeners.add(router);
    fatalListeners.add(router);
    assertionListeners.add(router);
    loggingListeners.add(router);
  }

  /**
   * Adds an <code>OptionListener</code>
   * 
   * @param listener
   *          the listener to add
   */
  public static void addOptionListener(OptionListener listener) {
    // Listeners are only added here. Each one hears every later flag or redirection change.
    optionListeners.add(listener);
  }

  /**
   * Adds a <code>TraceListener</code>, which hears every later trace message.
   *
   * @param listener
   *          the listener to add
   */
  public static void addListener(TraceListener listener) {
    traceListeners.add(listener);
  }

  /**
   * Notifies all option listeners
   */
  private static void notifyOptionChanged(int which, boolean what) {
    // "which" is the bit index of the flag, not the mask, e.g. 2 for WARNING_MASK.
    for (final OptionListener irListener : optionListeners) {
      irListener.optionChanged(which, what);
    }
  }

  /**
   * Notifies all option listeners
   */
  private static void notifyStdoutChanged(boolean what) {
    for (final OptionListener irListener : optionListeners) {
      irListener.stdoutRedirectionChanged(what);
    }
  }

  /**
   * Notifies all option listeners
   */
  private static void notifyStderrChanged(boolean what) {
    for (final OptionListener irListener : optionListeners) {
      irListener.stderrRedirectionChanged(what);
    }
  }

  /**
   * Register the specified log entry. It receives all future messages from all
   * message types, as long as they are currently enabled and unless the entry
   * is removed.
   * 
   * @param entry
   *          the new log entry
   * @see #unlog
   */
  public static void log(LogEntry entry) {
    // Entries are added to the router, not to the listener lists.
    router.addEntry(entry, true, true);
  }

  /**
   * Remove the specified log entry. It will receive no further messages.
   * 
   * @param entry
   *          the entry to remove
   * @see #log
   */
  public static void unlog(LogEntry entry) {
    router.removeEntry(entry);
  }

  /**
   * Switch on and off the all parameters in one call. The parameter is a bit
   * mask (see the constants here)
   */
  public static void setMask(long newFlags) {
    // Only bits that changed are reported. Going from 0b0011 to 0b0110 gives changed = 0b0101, so
    // bit 0 is reported off, bit 2 on, and bit 1 not at all.
    if (newFlags != flags) {
      long changed = flags ^ newFlags;
      // All 64 bits of the long are checked, so bits beyond the defined masks are reported too.
      for (int i = 0; i < 64; i++) {
        if ((changed & (1L << i)) != 0) {
          notifyOptionChanged(i, (newFlags & (1L << i)) != 0);
        }
      }
      // flags is stored only after all notifications, so listeners still see the old state through
      // isTrace() and the like.
      flags = newFlags;
    }
  }

  /**
   * Turn on/off trace message output dynamically
   * 
   * @param b
   *          switch to display or not trace messages
   */
  public static void setTrace(boolean b) {
    // Listeners are notified only on a real change, and after flags is updated. Each setter passes
    // the bit index of its mask, 0 here.
    if (isTrace() != b) {
      if (b) {
        flags |= TRACE_MASK;
      } else {
        flags &= ~TRACE_MASK;
      }
      notifyOptionChanged(0, b);
    }
  }

  /**
   * Check, if trace messages are enabled
   * 
   * @return is trace on
   */
  public static boolean isTrace() {
    return (flags & TRACE_MASK) != 0;
  }

  /**
   * Turn on/off standard message output dynamically
   * 
   * @param b
   *          switch to display or not standard messages
   */
  public static void setStandard(boolean b) {
    if (isStandard() != b) {
      if (b) {
        flags |= STANDARD_MASK;
      } else {
        flags &= ~STANDARD_MASK;
      }
      notifyOptionChanged(1, b);
    }
  }

  /**
   * Check, if standard messages are enabled
   * 
   * @return if standard on
   */
  public static boolean isStandard() {
    return (flags & STANDARD_MASK) != 0;
  }

  /**
   * Turn on/off warning message output dynamically
   * 
   * @param b
   *          switch to display or not warning messages
   */
  public static void setWarning(boolean b) {
    if (isWarning() != b) {
      if (b) {
        flags |= WARNING_MASK;
      } else {
        flags &= ~WARNING_MASK;
      }
      notifyOptionChanged(2, b);
    }
  }

  /**
   * Check, if warning messages are enabled
   * 
   * @return if warning on
   */
  public static boolean isWarning() {
    return (flags & WARNING_MASK) != 0;
  }

  /**
   * Turn on/off error message output dynamically
   * 
   * @param b
   *          switch to display or not error messages
   */
  public static void setError(boolean b) {
    if (isError() != b) {
      if (b) {
        flags |= ERROR_MASK;
      } else {
        flags &= ~ERROR_MASK;
      }
      notifyOptionChanged(3, b);
    }
  }

  /**
   * Check, if error messages are enabled
   * 
   * @return if error on
   */
  public static boolean isError() {
    return (flags & ERROR_MASK) != 0;
  }

  /**
   * Turn on/off logging message output dynamically
   * 
   * @param b
   *          switch to display or not logging messages
   */
  public static void setLogging(boolean b) {
    if (isLogging() != b) {
      if (b) {
        flags |= LOGGING_MASK;
      } else {
        flags &= ~LOGGING_MASK;
      }
      // Index 5 matches LOGGING_MASK, and the indices do not follow the order of the setters.
      notifyOptionChanged(5, b);
    }
  }

  /**
   * Check, if logging messages are enabled
   * 
   * @return if logging is on
   */
  public static boolean isLogging() {
    return (flags & LOGGING_MASK) != 0;
  }

  /**
   * Turn on/off fatal message output dynamically
   * 
   * @param b
   *          switch to display or not fatal messages
   */
  public static void setFatal(boolean b) {
    if (isFatal() != b) {
      if (b) {
        flags |= FATAL_MASK;
      } else {
        flags &= ~FATAL_MASK;
      }
      notifyOptionChanged(4, b);
    }
  }

  /**
   * Check, if fatal messages are enabled
   * 
   * @return if fatal messages are on
   */
  public static boolean isFatal() {
    return (flags & FATAL_MASK) != 0;
  }

  /**
   * Turn on/off assertion message output dynamically
   * 
   * @param b
   *          switch to display or not assertion messages
   */
  public static void setAssertion(boolean b) {
    if (isAssertion() != b) {
      if (b) {
        flags |= ASSERTION_MASK;
      } else {
        flags &= ~ASSERTION_MASK;
      }
      notifyOptionChanged(6, b);
    }
  }

  /**
   * Check, if assertion messages are enabled
   * 
   * @return if assertion on
   */
  public static boolean isAssertion() {
    return (flags & ASSERTION_MASK) != 0;
  }

  private static void dispatchTrace(String message) {
    synchronized (traceListeners) {
      for (final TraceListener irListener : traceListeners) {
        // callerLocation() runs once per listener, and each run builds a new stack trace.
        irListener.trace(message, callerLocation());
      }
    }
  }

  private static void dispatchStandard(String message) {
    for (final StandardListener irListener : standardListeners) {
      irListener.standard(message, callerLocation());
    }
  }

  private static void dispatchWarning(String message) {
    for (final WarningListener irListener : warningListeners) {
      irListener.warning(message, callerLocation());
    }
  }

  private static void dispatchError(String message) {
    for (final ErrorListener irListener : errorListeners) {
      irListener.error(message, callerLocation());
    }
  }

  private static void dispatchLogging(String message) {
    for (final LoggingListener irListener : loggingListeners) {
      irListener.logging(message, callerLocation());
    }
  }

  /**
   * Every fatal listener is called, and the first nonzero return becomes the exit status. Returns
   * of 0, 3 and 5 exit with 3. If all return 0, the program continues.
   */
  private static void dispatchFatal(String message) {
    int returnValue = 0;
    for (final FatalListener irListener : fatalListeners) {
      int callReturn = irListener.fatal(message, callerLocation());
      if (returnValue == 0 && callReturn != 0) {
        returnValue = callReturn;
      }
    }
    if (returnValue != 0) {
      System.err.println(message);
      System.exit(returnValue);
    }
  }

  /**
   * Log a trace message
   * 
   * @param message
   *            the message
   */
  public static void trace(String message) {
    // The flag is tested before any formatting or stack-trace work, so a disabled kind costs only
    // a mask check.
    if ((flags & TRACE_MASK) != 0) {
      dispatchTrace(message);
    }
  }

  /**
   * Log a trace message. This method logs the stack trace of the passed
   * Throwable.
   * 
   * @param message
   *            the problem
   */
  public static void trace(Throwable message) {
    if ((flags & TRACE_MASK) != 0) {
      dispatchTrace(Config.stackTraceOf(message));
    }
  }

  /**
   * Log a trace message. This method logs the string representation of the
   * passed object.
   * 
   * @param message
   *            the problem
   */
  public static void trace(Object message) {
    if ((flags & TRACE_MASK) != 0) {
      dispatchTrace(Config.describe(message));
    }
  }

  /**
   * Log a trace message. This method logs a formatted string.
   * 
   * @param formatString
   *            the format string
   * @param args
   *            the arguments to be used in formatting a string.
   */
  public static void trace(String formatString, Object... args) {
    if ((flags & TRACE_MASK) != 0) {
      dispatchTrace(Config.format(formatString, args));
    }
  }

  /**
   * Log a standard message
   * 
   * @param message
   *            the message
   */
  public static void standard(String message) {
    if ((flags & STANDARD_MASK) != 0) {
      dispatchStandard(message);
    }
  }

  /**
   * Log a standard message. This method logs the stack trace of the passed
   * Throwable.
   * 
   * @param message
   *            the problem
   */
  public static void standard(Throwable message) {
    if ((flags & STANDARD_MASK) != 0) {
      dispatchStandard(Config.stackTraceOf(message));
    }
  }

  /**
   * Log a standard message. This method logs the string representation of the
   * passed object.
   * 
   * @param message
   *            the message
   */
  public static void standard(Object message) {
    if ((flags & STANDARD_MASK) != 0) {
      dispatchStandard(Config.describe(message));
    }
  }

  /**
   * Log a standard message. This method logs a formatted string.
   * 
   * @param formatString
   *            the format string
   * @param args
   *            the arguments to be used in formatting a string.
   */
  public static void standard(String formatString, Object... args) {
    if ((flags & STANDARD_MASK) != 0) {
      dispatchStandard(Config.format(formatString, args));
    }
  }

  /**
   * Log a warning message
   * 
   * @param message
   *            the message
   */
  public static void warning(String message) {
    if ((flags & WARNING_MASK) != 0) {
      dispatchWarning(message);
    }
  }

  /**
   * Log a warning with the stack trace of the passed exception.
   * 
   * @param message
   *            the error message
   */
  public static void warning(Throwable message) {
    if ((flags & WARNING_MASK) != 0) {
      dispatchWarning(Config.stackTraceOf(message));
    }
  }

  /**
   * Log a warning message. This method logs a formatted string.
   * 
   * @param formatString
   *            the format string
   * @param args
   *            the arguments to be used in formatting a string.
   */
  public static void warning(String formatString, Object... args) {
    if ((flags & WARNING_MASK) != 0) {
      dispatchWarning(Config.format(formatString, args));
    }
  }

  /**
   * Log an error message
   * 
   * @param message
   *            the message
   */
  public static void error(String message) {
    if ((flags & ERROR_MASK) != 0) {
      dispatchError(message);
    }
  }

  /**
   * Log an error with the stack trace of the passed exception.
   * 
   * @param message
   *            the error message
   */
  public static void error(Throwable message) {
    if ((flags & ERROR_MASK) != 0) {
      dispatchError(Config.stackTraceOf(message));
    }
  }

  /**
   * Log an error message. This method logs a formatted string.
   * 
   * @param formatString
   *            the format string
   * @param args
   *            the arguments to be used in formatting a string.
   */
  public static void error(String formatString, Object... args) {
    if ((flags & ERROR_MASK) != 0) {
      dispatchError(Config.format(formatString, args));
    }
  }

  /**
   * Log a fatal error message
   * 
   * @param message
   *            the message
   */
  public static void fatal(String message) {
    if ((flags & FATAL_MASK) != 0) {
      dispatchFatal(message);
    }
  }

  /**
   * Log a fatal error with the stack trace of the passed exception.
   * 
   * @param message
   *            the error message
   */
  public static void fatal(Throwable message) {
    if ((flags & FATAL_MASK) != 0) {
      dispatchFatal(Config.stackTraceOf(message));
    }
  }

  /**
   * Log a fatal error message. This method logs a formatted string.
   * 
   * @param formatString
   *            the format string
   * @param args
   *            the arguments to be used in formatting a string.
   */
  public static void fatal(String formatString, Object... args) {
    if ((flags & FATAL_MASK) != 0) {
      dispatchFatal(Config.format(formatString, args));
    }
  }

  /**
   * Log a logging message
   * @param message the message
   */
  public static void logging(String message) {
    if ((flags & LOGGING_MASK) != 0) {
      dispatchLogging(message);
    }
  }

  /**
   * Logging listeners
   * @param format the message format
   * @param args the parameters for the message
   */
  public static void logging(String format, Object... args) {
    if ((flags & LOGGING_MASK) != 0) {
      dispatchLogging(Config.format(format, args));
    }
  }

  /**
   * Check the condition; if it is <b>false</b>, notify the assertion
   * listeners and throw an exception if one of them asks for it
   */
  public static void assertTrue(boolean condition) {
    // When assertions are disabled, nothing happens even for a false condition.
    if (!condition && (flags & ASSERTION_MASK) != 0) {
      String message = "Assertion Failure!";
      boolean returnValue = false;
      for (final AssertionListener irListener : assertionListeners) {
        boolean callReturn = irListener.assertionFailed(message, callerLocation());
        // Works as returnValue |= callReturn. Every listener is still called after one asks for
        // the exception.
        returnValue = (callReturn && !returnValue)
            ? callReturn
            : returnValue;
      }
      if (returnValue) {
        throw new AssertionFailure();
      }
    }
  }

  /** Identify the caller of this method */
  private static String callerLocation() {
    // The first line of the trace is the Throwable's header and is skipped. The first frame
    // outside package de.torrino.util.debug is taken as the caller, so "\tat a.B.c(B.java:12)"
    // becomes "a.B.c(B.java:12)".
    String tStr = Config.stackTraceOf(new Throwable());
    String filter = "at de.torrino.util.debug.";
    int b = tStr.indexOf('\n') + 1, e;
    while ((e = tStr.indexOf('\n', b)) != -1) {
      String line = tStr.substring(b, e);
      if (!line.contains(filter)) {
        line = line.trim();
        if (line.startsWith("at ")) {
          line = line.substring(3);
        }
        return line;
      }
      b = e + 1;
    }
    // Returned when every frame lies in this package, or when the last frame has no newline after
    // it.
    return "???";
  }

  /**
   * The debug window, if active
   */
  private static JFrame window = null;

  /**
   * Hides a currently visible debug window and creates a new one.
   * 
   * @param showFlag not used
   * @return the new debug window
   */
  public static JFrame showWindow(boolean showFlag) {
    // A visible window is only hidden, not disposed, and every call creates a new one.
    if (window != null && window.isVisible()) {
      window.setVisible(false);
    }
    return window = new DebugWindow();
  }

  /**
   * Logs the refcatured stdout
   * @param content all the output to become logged/displayed
   */
  static void captureStdout(String content) {
    int length;
    if ((length = content.length()) > 0) {
      // One trailing newline is removed. Empty content dispatches nothing.
      if (content.charAt(length - 1) == '\n') {
        content = content.substring(0, length - 1);
      }
      // Sent straight to the listeners, without testing STANDARD_MASK.
      dispatchStandard("[STDOUT>\n" + content);
    }
  }

  /**
   * Logs the re-captured stderr
   * @param content all the output to become logged/displayed
   */
  static void captureStderr(String content) {
    int length;
    if ((length = content.length()) > 0) {
      if (content.charAt(length - 1) == '\n') {
        content = content.substring(0, length - 1);
      }
      // Sent straight to the listeners, without testing ERROR_MASK.
      dispatchError("[STDERR>\n" + content);
    }
  }

  /** The replaced original output stream stdout */
  private static PrintStream savedStdout = null;

  /** The current capture buffer for stdout */
  private static StringBuffer stdoutBuffer = null;

  /**
   * Switch on/off redirection of stdout to logging output.
   * 
   * @param mode if <code>true</code>, enable stdout redirection. If
   *          <code>false</code>, disable stdout redirection
   */
  public static void setStdoutRedirected(boolean mode) {
    if (mode != isStdoutRedirected()) {
      if (mode) {
        if (!isStdoutRedirected()) {
          // The original stream is kept so it can be restored. A non-null savedStdout is what
          // marks redirection as active.
          savedStdout = System.out;
          // RedirectStream gets 0 for stdout and 1 for stderr.
          System.setOut(new PrintStream(new RedirectStream(0)));
        }
      } else {
        if (isStdoutRedirected()) {
          System.setOut(savedStdout);
          savedStdout = null;
        }
      }
      // Notifies listeners only when the state actually changes.
      notifyStdoutChanged(mode);
    }
  }

  /**
   * Check, if stdout redirection is activated
   * 
   * @return <code>true</code>, if stdout is redirected to logging output. If
   *         <code>false</code>, normal processing is active.
   */
  public static boolean isStdoutRedirected() {
    return savedStdout != null;
  }

  /** The replaced original output stream stderr */
  private static PrintStream savedStderr = null;

  /** The current capture buffer for stderr */
  private static StringBuffer stderrBuffer = null;

  /**
   * Switch on/off redirection of stderr to logging error output.
   * 
   * @param mode if <code>true</code>, enable stderr redirection. If
   *          <code>false</code>, disable stderr redirection
   */
  public static void setStderrRedirected(boolean mode) {
    if (mode != isStderrRedirected()) {
      if (mode) {
        if (!isStderrRedirected()) {
          savedStderr = System.err;
          // The stderr counterpart of the stdout redirection above.
          System.setErr(new PrintStream(new RedirectStream(1)));
        }
      } else {
        if (isStderrRedirected()) {
          System.setErr(savedStderr);
          savedStderr = null;
        }
      }
      notifyStderrChanged(mode);
    }
  }

  /**
   * Check, if stderr redirection is activated
   * 
   * @return <code>true</code>, if stderr is redirected to logging output. If
   *         <code>false</code>, normal processing is active.
   */
  public static boolean isStderrRedirected() {
    return savedStderr != null;
  }

  /** Checks, whether initialisation has been done */
  private static boolean initialized = false;

  /**
   * Initialization of the debugger. Reads several system properties and
   * switches on the corresponding logging. The following system properties are
   * evaluated:
   * <dl>
   * <dt>debug.show.window
   * <dd>Shows the debugging window
   * <dt>debug.print.console
   * <dd>Prints to the console
   * <dt>debug.mask
   * <dd>Which message flags to set; the argument <i>flags</i> is ignored then. The cases can be mixed.
   * <ul>
   * <li>T means Trace
   * <li>S means Standard
   * <li>W means Warning
   * <li>E means Error
   * <li>L means Logging
   * <li>F means Fatal
   * <li>A means Assertions
   * <li>1 means use stdout
   * <li>2 means use stderr
   * </ul>
   * </dl>
   * 
   * @param flags
   *            the initial flags. These are used unless they are overwritten by
   *            the system property <b>debug.mask</b>
   */
  public static void initialize(long flags) {
    // debug.show.window is read on every call, so a later initialize can still open a new window.
    // All other settings apply only on the first call.
    boolean showWindow = Config.getBoolean("debug.show.window", false);
    if (initialized) {
      if (showWindow) {
        showWindow(false);
      }
      return;
    }
    initialized = true;
    boolean printToConsole = Config.getBoolean("debug.print.console", false);
    // With neither window nor console output requested, all flags are cleared and the argument is
    // ignored.
    if (showWindow || printToConsole) {
      String maskStr;
      if ((maskStr = Config.getString("debug.mask", (String)null)) != null) {
        StringCharacterIterator sci = new StringCharacterIterator(maskStr);
        // A debug.mask value replaces the argument completely, and unknown characters are skipped.
        // "tWx2" enables trace and warning and redirects stderr.
        flags = 0;
        while (sci.current() != StringCharacterIterator.DONE) {
          switch (Character.toUpperCase(sci.current())) {
            case 'T':
              flags |= TRACE_MASK;
              break;
            case 'S':
              flags |= STANDARD_MASK;
              break;
            case 'W':
              flags |= WARNING_MASK;
              break;
            case 'E':
              flags |= ERROR_MASK;
              break;
            case 'F':
              flags |= FATAL_MASK;
              break;
            case 'A':
              flags |= ASSERTION_MASK;
              break;
            case 'L':
              flags |= LOGGING_MASK;
              break;
            case '1':
              // Redirection starts at once while parsing, before setMask below.
              Debug.setStdoutRedirected(true);
              break;
            case '2':
              Debug.setStderrRedirected(true);
              break;
            default:
              break;
          }
          sci.next();
        }
      } else {
        // Without debug.mask, only the defined message bits of the argument are kept.
        flags &= (TRACE_MASK | STANDARD_MASK | WARNING_MASK | ERROR_MASK
            | FATAL_MASK | LOGGING_MASK | ASSERTION_MASK);
      }
    } else {
      flags = 0;
    }
    // Only option listeners already added hear about these initial bits. The StreamListener below
    // is added afterwards.
    setMask(flags);
    if (showWindow) {
      showWindow(false);
    }
    if (printToConsole) {
      PrintStream target;
      // When stdout is redirected, console output goes to the original stream instead of the
      // redirect stream.
      if ((target = Debug.isStdoutRedirected()
          ? savedStdout
          : System.out) != null) {
        StreamListener console = new StreamListener(target);
        Debug.addOptionListener(console);
        Debug.log(console);
      }
    }
  }

}
