package de.torrino.dxf.view.swing;

import unnamed.SearchMatch;

/**
 * Text -> Text matcher interface.
 */
interface TextSearcher {

  /**
   * A null result and a not-found match both mean no hit.
   */
  SearchMatch findFrom(String text, String pattern, int start);

}
