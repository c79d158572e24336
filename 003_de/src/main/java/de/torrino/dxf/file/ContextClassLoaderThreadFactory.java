package de.torrino.dxf.file;

import java.util.concurrent.ThreadFactory;

import unnamed.Config;

final class ContextClassLoaderThreadFactory implements ThreadFactory {
	/** {@inheritDoc}
	 * The new thread gets the class loader provided by {@link Config} as context class loader. */
	@Override
	public final Thread newThread(final Runnable r) {
		// Pool threads take their context class loader from Config, replacing the one inherited
		// from the creating thread.
		final Thread result = new Thread(r);
		result.setContextClassLoader(Config.getClassLoader());
		return result;
	}
}
