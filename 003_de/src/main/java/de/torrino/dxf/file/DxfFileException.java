/*
 * A localized exception built from a message key, optional format arguments and an optional cause,
 * all passed straight to LocalizedException.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.LocalizedException;

public class DxfFileException extends LocalizedException
{
	public DxfFileException(final String key)
	{ super(key); }

	public DxfFileException(final String key, final Object ... optionalArgs)
	{ super(key, optionalArgs); }

	public DxfFileException(final Throwable nestedException, final String key)
	{ super(nestedException, key); }

	public DxfFileException(final Throwable nestedException, final String key, final Object ... optionalArgs)
	{ super(nestedException, key, optionalArgs); }
}
