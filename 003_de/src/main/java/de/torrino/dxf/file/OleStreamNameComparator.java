package de.torrino.dxf.file;

import java.util.Comparator;

/**
 * Simple comparator to establish a search order for OLE streams.
 */
final class OleStreamNameComparator implements Comparator
{
	public final int compare(final Object map1, final Object map2)
	{
		int result;
		final String src = (String)map1;
		final String tgt = (String)map2;

		final String key1 = src;
		final String key2 = tgt;
		final boolean b1 = src.startsWith("/\u0002OlePres");
		final boolean b2 = tgt.startsWith("/\u0002OlePres");

		if (b1 || b2) {
			// If at least one of them is a pres stream, it comes first
			if (!b1)
      return 1;
			result = b2? src.compareTo(tgt) : -1;
		} else {
			final boolean bOle1 = "/\u0001Ole10Native".equals(key1);
			final boolean bOle2 = "/\u0001Ole10Native".equals(tgt);

			if (bOle1 || bOle2) {
				// If at least one of them is a native OLE stream, it comes first (only if neither is a pres stream)
				if (!bOle1)
        return 1;
				result = bOle2? 0 : -1;
			} else {
				final boolean bNative1 = "/\u0001Ole10Native".equals(key1);
				final boolean bNative2 = "/\u0001Ole10Native".equals(tgt);

				if (bNative1 || bNative2) {
					// Repeated check for the native OLE stream
					if (!bNative1)
        return 1;
					result = bNative2? 0 : -1;
				} else {
					// CONTENT streams come first, otherwise just compare the keys
					final boolean b3 = key1.startsWith("/CONTENT");
					final boolean b4 = tgt.startsWith("/CONTENT");

					if (b3 || b4) {
						if (!b3)
        return 1;
						result = b4? key1.compareTo(tgt) : -1;
					}
					else
        result = key1.compareTo(tgt);
				}
			}
		}
		return result;
	}
}
