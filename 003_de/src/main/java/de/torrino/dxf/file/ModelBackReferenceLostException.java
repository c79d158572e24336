/*
 * An unchecked localized exception. The no-argument constructor uses a fixed message key. The
 * other constructors pass a key, format arguments and a cause to LocalizedRuntimeException.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.LocalizedRuntimeException;

public class ModelBackReferenceLostException extends LocalizedRuntimeException
{
	public ModelBackReferenceLostException()
	{ this("de.torrino.dxf.file.ModelBackReferenceLostError#message"); }

	public ModelBackReferenceLostException(final String key)
	{ super(key); }

	public ModelBackReferenceLostException(final String key, final Object ... optionalArgs)
	{ super(key, optionalArgs); }

	public ModelBackReferenceLostException(final Throwable nestedException, final String key, final Object ... optionalArgs)
	{ super(nestedException, key, optionalArgs); }
}
