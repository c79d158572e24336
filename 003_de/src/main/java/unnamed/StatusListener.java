package unnamed;

import de.torrino.dxf.file.Reporter;

/**
 * Listener fuer Statusmeldungen
 *
 */
public interface StatusListener extends Reporter
{
	/**
	 * Finishing and cancelling are reported separately from errors, which go to onError.
	 */
	void onFinish();
	
	void onCancel();

	/** Wird aufgerufen, wenn ein Fehler aufgetreten ist */
	void onError(final Throwable error);
}
