package de.torrino.dxf.fonts;

import java.util.HashMap;
import java.util.Map;

/**
 * A default implementation of {@link BigfontMappingProvider.ExtendedBigfontMappingProvider}
 * with fixed mappings for some well-known bigfont names.
 */
final class DefaultBigfontMappingProvider implements
        BigfontMappingProvider.ExtendedBigfontMappingProvider
{
	private final Map mappings = new HashMap();
	
	// --- constructors ----------------------------------
	DefaultBigfontMappingProvider()
	{
		super();
		// Several names share one mapping. Keys are uppercase and are matched exactly by the map.
		this.mappings.put("@EXTFONT2", Unicode.BIGFONT_MAPPING);
		this.mappings.put("EXTFONT2", Unicode.BIGFONT_MAPPING);
		this.mappings.put("BIGFONT", Unicode.BIGFONT_MAPPING);
		this.mappings.put("EXTFONT", Unicode.BIGFONT_MAPPING);
		this.mappings.put("CHINESET", Unicode.CHINESET_MAPPING);
		this.mappings.put("GBCBIG", Unicode.GBCBIG_MAPPING);
		this.mappings.put("WHGDTXT", Unicode.WHGTXT_MAPPING);
		this.mappings.put("WHGTXT", Unicode.WHGTXT_MAPPING);
		this.mappings.put("WHTGTXT", Unicode.WHGTXT_MAPPING);
		this.mappings.put("WHTMTXT", Unicode.WHGTXT_MAPPING);
	}
	
	/*
	 * (non-Javadoc)
	 * @see de.torrino.dxf.fonts.BigfontMappingProvider.ExtendedBigfontMappingProvider
	 */
    @Override
    public final void addMappings(final Map bigfontMapping)
	{
		// putAll replaces any mapping the target already has under the same name.
		bigfontMapping.putAll(this.mappings);
	}
}
