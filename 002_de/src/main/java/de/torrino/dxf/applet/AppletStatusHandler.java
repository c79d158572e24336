/*
 * Forwards status text, colour and progress from the Reporter interface to the applet's
 * statusListener when one is set. Without a listener, messages go to the applet's showStatus line,
 * and colour, progress and finished calls are dropped. The translate and format variants resolve
 * the key through I18n first and then call print or printInfo, so the routing is decided in only
 * those two methods.
 */
package de.torrino.dxf.applet;

import de.torrino.dxf.file.Reporter;
import de.torrino.i18n.I18n;

import java.awt.Color;

/**
 * Handles status reporting.
 *
 */
final class AppletStatusHandler implements Reporter {
	private DxfApplet applet;

	AppletStatusHandler(DxfApplet applet) {
		this.applet = applet;
	}

	/**
	 * Sets the color for the following messages.
	 */
	public final void setColor(Color i) {
		if (applet.statusListener != null)
			applet.statusListener.setColor(i);
	}

	@Override
	public final String print(String s) {
		if (applet.statusListener != null)
			return applet.statusListener.print(s);
		// With no listener, the plain and info channels both end on the same status line, and the
		// text passed in is returned unchanged.
		applet.showStatus(s);
		return s;
	}

	@Override
	public final String translate(String key) {
		return print(I18n.getString(key));
	}

	@Override
	public final String printFormatted(String key, Object... p) {
		return print(I18n.format(key, p));
	}

	@Override
	public final String printInfo(String s) {
		if (applet.statusListener != null) {
			return applet.statusListener.printInfo(s);
		}
		applet.showStatus(s);
		return s;
	}

	@Override
	public final String translateInfo(String key) {
		return printInfo(I18n.getString(key));
	}

	@Override
	public final String printFormattedInfo(String key, Object... p) {
		return printInfo(I18n.format(key, p));
	}

	@Override
	public final void finished() {
		if (applet.statusListener != null)
			applet.statusListener.finished();
	}

	@Override
	public final void progress(double h) {
		if (applet.statusListener != null)
			applet.statusListener.progress(h);
	}

	@Override
	public final void progress(double min, double max) {
		if (applet.statusListener != null)
			applet.statusListener.progress(min, max);
	}

	@Override
	public final void progress(long h, long max) {
		if (applet.statusListener != null)
			applet.statusListener.progress(h, max);
	}
}
