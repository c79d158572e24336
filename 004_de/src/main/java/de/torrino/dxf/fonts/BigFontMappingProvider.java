package de.torrino.dxf.fonts;

import java.util.Map;

/**
 * Provides big font mappings.
 *
 */
public interface BigFontMappingProvider
{
    /**
     * This shared instance is created once, when the interface is initialized, since interface
     * fields are static and final.
     */
    ExtendedBigFontMappingProvider DEFAULT = new DefaultBigfontMappingProvider();

    /**
     * Adds font mappings to the provided argument map.
     *
     * @param map the map which has to be filled
     */
    void addMappings( Map map );

    /**
     * Extended big font mapping provider.
     *
     */
    interface ExtendedBigFontMappingProvider extends BigFontMappingProvider
    {
    }
}
