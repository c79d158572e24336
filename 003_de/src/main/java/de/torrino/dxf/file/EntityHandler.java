package de.torrino.dxf.file;

/**
 * Callback that receives a DocumentResolver to work on.
 */
public interface EntityHandler
{
  /**
   * Processes the given resolver.
   *
   * @param resolver the resolver
   */
  void handle(DocumentResolver resolver);
}
