package de.torrino.dxf.view.swing;

import unnamed.TextRange;

/**
 * Text -> Text matcher interface.
 */
interface TextSearcher {

  /**
   * A null result and a not-found match both mean no hit.
   */
  TextRange findFrom(String text, String pattern, int start);

}
