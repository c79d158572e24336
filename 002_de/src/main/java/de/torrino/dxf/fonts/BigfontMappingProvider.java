package de.torrino.dxf.fonts;

import java.util.Map;

/**
 * Interface for callback objects that provide additional
 * code mappings for bigfont files (*.shx).
 */
public interface BigfontMappingProvider {
  /** The default provider. */
  public static final ExtendedBigfontMappingProvider extendedProvider = new DefaultBigfontMappingProvider();

  /**
   * Add the mappings provided.
   * @param mappings the map to add the mappings into
   */
  public void addMappings(Map mappings);

  /**
   * Extended interface, to be implemented by default provider.
   */
  public interface ExtendedBigfontMappingProvider extends BigfontMappingProvider {
  }
}
