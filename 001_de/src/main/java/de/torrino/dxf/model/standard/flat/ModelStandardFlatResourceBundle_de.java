/*
 * Supplies the German-locale entry for the same warning key, which holds the same English message
 * as the default bundle.
 */
package de.torrino.dxf.model.standard.flat;

import java.util.ListResourceBundle;

public class ModelStandardFlatResourceBundle_de extends ListResourceBundle {
  private static final Object[][] resources = new Object[][] { {
    "warn!XRefUnsupported", "BLOCK '%0' referencing external file '%1' is not converted!"
  }};

  public Object[][] getContents() {
    return resources;
  }
}
