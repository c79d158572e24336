/*
 * Holds a fixed table from bigfont names to Unicode code page constants and copies the whole table
 * into a caller's map when asked.
 */
package de.torrino.dxf.fonts;

import java.util.HashMap;
import java.util.Map;

/**
 * A default implementation of {@link BigfontMappingProvider.ExtendedBigfontMappingProvider}
 * with fixed mappings for some well-known bigfont names.
 */
final class DefaultBigfontMappingProvider implements
        BigfontMappingProvider.ExtendedBigfontMappingProvider, BigFontMappingProvider.ExtendedBigFontMappingProvider
{
	/**
	 * Keys are the uppercase bigfont names, and several names share one constant; the table is
	 * filled once in the constructor and only read afterwards.
	 */
	private final Map mappings = new HashMap();
	
	// --- constructors ----------------------------------
	DefaultBigfontMappingProvider()
	{
		super();
		// The name is registered both with and without the leading "@", so either spelling finds
		// the same constant.
		this.mappings.put("@EXTFONT2", Unicode.CP932);
		this.mappings.put("EXTFONT2", Unicode.CP932);
		this.mappings.put("BIGFONT", Unicode.CP932);
		this.mappings.put("EXTFONT", Unicode.CP932);
		this.mappings.put("CHINESET", Unicode.CP950);
		this.mappings.put("GBCBIG", Unicode.CP936);
		this.mappings.put("WHGDTXT", Unicode.CP949);
		this.mappings.put("WHGTXT", Unicode.CP949);
		this.mappings.put("WHTGTXT", Unicode.CP949);
		this.mappings.put("WHTMTXT", Unicode.CP949);
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.torrino.dxf.fonts.BigfontMappingProvider.ExtendedBigfontMappingProvider
	 */
    @Override
    public final void addMappings(final Map bigfontMapping)
	{
		// putAll overwrites the caller's entries for these names and leaves entries under other
		// keys as they were.
		bigfontMapping.putAll(this.mappings);
	}
}
