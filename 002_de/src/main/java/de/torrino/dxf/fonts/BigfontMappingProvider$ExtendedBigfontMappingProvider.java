package de.torrino.dxf.fonts;

/**
 * Extended interface, to be implemented by default provider.
 */
public interface BigfontMappingProvider$ExtendedBigfontMappingProvider extends BigfontMappingProvider {
}
