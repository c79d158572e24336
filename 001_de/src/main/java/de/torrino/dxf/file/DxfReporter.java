/*
 * Defines the reporting contract used while reading and converting DXF data. Implementations turn
 * plain texts or resource keys into message strings, show them, and return the text as shown;
 * progress calls go to the ProgressShower side. The default methods map the Reporter-style names
 * onto these show methods. MessageCollector records returned strings as Message objects.
 * CollectingDxfReporterWrapper combines both: it forwards every call to a wrapped reporter and
 * collects each non-null result. NullDxfReporter and PRINTING_DXF_REPORTER are ready-made
 * implementations that only format, or format and print to standard output.
 */
package de.torrino.dxf.file;

import de.torrino.gimmicks.ProgressShower;
import de.torrino.i18n.I18n;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public interface DxfReporter extends ProgressShower, Reporter
{
	/** Reporter's forms of the members below, so a DxfReporter can be handed to a DxfFile. */
	default String print(String text)
	{
		return showStatus(text);
	}

	default String printMessage(String key)
	{
		return showStatusRes(key);
	}

	default String printFormat(String pattern, Object... args)
	{
		return showStatusRes(pattern, args);
	}

	default String warn(String text)
	{
		return showWarning(text);
	}

	default String warnMessage(String key)
	{
		return showWarningRes(key);
	}

	default String warnFormat(String pattern, Object... args)
	{
		return showWarningRes(pattern, args);
	}

	default void startProgress()
	{
		showProgress();
	}

	default void setProgress(double ratio)
	{
		showProgress(ratio);
	}

	default void setProgressRatio(long done, long total)
	{
		// The long pair selects the showProgress(long, long) overload, so counts such as 30 of 120
		// reach the implementation as they are instead of as a ratio.
		showProgress(done, total);
	}

	/**
	 * Each show method returns the text as actually shown, which can differ from its argument
	 * (NullDxfReporter masks warnings); CollectingDxfReporterWrapper stores exactly this return
	 * value.
	 */
	public String showStatus(String status);

	public String showStatusRes(String resource);

	public String showStatusRes(String resource, Object[] args);

	public String showWarning(String warning);

	public String showWarningRes(String resource);

	public String showWarningRes(String resource, Object[] args);

	/**
	 * A message shown to a {@link DxfReporter}.
	 */
	public static class Message
	{
		/**
		 * Creates a message without timestamp.
		 */
		Message(String text)
		{
			// The warning flag stays false and the timestamp stays 0, as for SEPARATOR.
			this.text = text;
		}

		/**
		 * Creates a message with current timestamp.
		 */
		public Message(String text, boolean isWarning)
		{
			this.text = text;
			this.warning = isWarning;
			// Milliseconds since the epoch at construction, which for collected messages is the
			// moment collectMessage received them.
			timestamp = System.currentTimeMillis();
		}


		/**
		 * Returns the message text.
		 *
		 * @return text
		 */
		public String getText()
		{
			return text;
		}

		/**
		 * Returns whether this message is a warning.
		 *
		 * @return warning
		 */
		public boolean isWarning()
		{
			return warning;
		}

		/**
		 * Returns the timestamp of the message.
		 *
		 * @return timestamp
		 */
		public long getTimestamp()
		{
			return timestamp;
		}

		private String text;
		private boolean warning;
		private long timestamp;
	}


	/**
	 * Collects messages and counts the warnings among them.
	 */
	public static class MessageCollector
	{
		private static List copyList(List list)
		{
			// Null passes through as null; any other list is copied into a new ArrayList, so the
			// copy constructor and getMessages never hand out the collector's own list.
			if (list == null) return null;
			return new ArrayList(list);
		}

		public MessageCollector()
		{
			// Messages are kept in arrival order; nrWarnings starts at 0.
			messages = new LinkedList();
		}

		public MessageCollector(MessageCollector other)
		{
			// Copies both the list and the warning count, so the two collectors start equal and
			// then record independently.
			messages = copyList(other.messages);
			nrWarnings = other.nrWarnings;
		}


		public Message collectMessage(String message, boolean isWarning)
		{
			// Null text is dropped, returns null and leaves the count alone; e.g. collecting "a"
			// as status, "b" as warning and null as warning leaves two messages and nrWarnings 1.
			if (message != null)
			{
				Message m = new Message(message, isWarning);
				messages.add(m);
				if (isWarning) nrWarnings++;
				return m;
			}
			return null;
		}


		public List getMessages()
		{
			// Returns a snapshot: messages collected later don't appear in it, and changing it
			// doesn't change the collector.
			return copyList(messages);
		}

		public int getNrWarnings()
		{
			// Always equals the number of stored messages whose isWarning is true, since
			// collectMessage is the only place that adds messages or raises the count.
			return nrWarnings;
		}

		private List messages;
		private int nrWarnings;
	}

	/**
	 * The wrapped reporter does the showing, while this object keeps a record of what that
	 * reporter returned.
	 */
	public static class CollectingDxfReporterWrapper extends MessageCollector implements DxfReporter
	{
		public CollectingDxfReporterWrapper(DxfReporter dxfReporter)
		{
			// The message list starts empty through MessageCollector's default constructor.
			wrappedReporter = dxfReporter;
		}

		public CollectingDxfReporterWrapper(CollectingDxfReporterWrapper other)
		{
			// The copy gets its own copy of the messages but shares the same wrapped reporter.
			super(other);
			wrappedReporter = other.wrappedReporter;
		}

		public String showStatus(String status)
		{
			// The wrapped reporter's return value is collected, not the raw argument, so resource
			// keys are stored already resolved and warnings as that reporter formatted them.
			String result = wrappedReporter.showStatus(status);
			collectMessage(result, false);
			return result;
		}

		public String showStatusRes(String resource)
		{
			String result = wrappedReporter.showStatusRes(resource);
			collectMessage(result, false);
			return result;
		}

		public String showStatusRes(String resource, Object[] args)
		{
			String result = wrappedReporter.showStatusRes(resource, args);
			collectMessage(result, false);
			return result;
		}

		public String showWarning(String warning)
		{
			String result = wrappedReporter.showWarning(warning);
			collectMessage(result, true);
			return result;
		}

		public String showWarningRes(String resource)
		{
			String result = wrappedReporter.showWarningRes(resource);
			collectMessage(result, true);
			return result;
		}

		public String showWarningRes(String resource, Object[] args)
		{
			String result = wrappedReporter.showWarningRes(resource, args);
			collectMessage(result, true);
			return result;
		}

		public void showProgress()
		{
			// Progress calls are only forwarded and add no messages.
			wrappedReporter.showProgress();
		}

		public void showProgress(double progress)
		{
			wrappedReporter.showProgress(progress);
		}

		public void showProgress(double progress, double max)
		{
			wrappedReporter.showProgress(progress, max);
		}

		public void showProgress(long progress, long max)
		{
			wrappedReporter.showProgress(progress, max);
		}

		public void changeWrappedReporter(DxfReporter dxfReporter)
		{
			// Messages collected so far are kept; later calls go to the new reporter.
			wrappedReporter = dxfReporter;
		}

		public DxfReporter getWrappedReporter()
		{
			return wrappedReporter;
		}


		private DxfReporter wrappedReporter;
	}

	/**
	 * Built with the package-private constructor, so it carries timestamp 0 and is not a warning.
	 */
	public static final Message SEPARATOR = new Message("================");


	/**
	 * Shows nothing. It returns the texts that would be shown, resolves resource keys through I18n
	 * with the locale given at construction, and ignores progress.
	 */
	public static class NullDxfReporter implements DxfReporter
	{
		public NullDxfReporter()
		{
			// The null locale is passed on to I18n in every lookup.
			this(null);
		}

		public NullDxfReporter(Locale locale)
		{
			this.locale = locale;
		}

		public String showStatus(String status)
		{
			return status;
		}

		public String showStatusRes(String resource)
		{
			return I18n.getString(resource, locale);
		}

		public String showStatusRes(String resource, Object[] args)
		{
			return I18n.format(resource, args, locale);
		}

		public String showWarning(String warning)
		{
			// Warnings, unlike statuses, are placed into the resource pattern
			// "defaultWarningMask", so the returned text differs from the argument.
			return I18n.format("defaultWarningMask", warning, locale);
		}

		public String showWarningRes(String resource)
		{
			// The resource is resolved first, and its text is then placed into the warning mask.
			return I18n.format("defaultWarningMask", I18n.getString(resource, locale), locale);
		}

		public String showWarningRes(String resource, Object[] args)
		{
			return I18n.format("defaultWarningMask", I18n.format(resource, args, locale), locale);
		}

		public void showProgress()
		{
		}

		public void showProgress(double progress)
		{
		}

		public void showProgress(double progress, double max)
		{
		}

		public void showProgress(long progress, long max)
		{
		}

		private Locale locale;
	}


	/**
	 * A {@link DxfReporter} which prints all status messages and warnings
	 * to standard output.
	 */
	public static final DxfReporter PRINTING_DXF_REPORTER = new DxfReporter()
	{
		// Every text method of this reporter ends here, so each status or warning prints as one
		// line and is returned unchanged; resource keys are resolved with I18n's lookups that take
		// no locale.
		public final String showStatus(String status)
		{
			System.out.println(status);
			return status;
		}

		public final String showStatusRes(String resource)
		{
			return showStatus(I18n.getString(resource));
		}

		public final String showStatusRes(String resource, Object[] args)
		{
			return showStatus(I18n.format(resource, args));
		}

		public final String showWarning(String warning)
		{
			// Warnings get no mask here and print exactly like statuses.
			return showStatus(warning);
		}

		public final String showWarningRes(String resource)
		{
			return showStatusRes(resource);
		}

		public final String showWarningRes(String resource, Object[] args)
		{
			return showStatusRes(resource, args);
		}

		// Progress is ignored.
		public final void showProgress()
		{
		}

		public final void showProgress(double progress)
		{
		}

		public final void showProgress(double progress, double max)
		{
		}

		public final void showProgress(long progress, long max)
		{
		}
	};
}
