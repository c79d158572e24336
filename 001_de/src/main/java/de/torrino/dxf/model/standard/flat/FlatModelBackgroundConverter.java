package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.model.BackgroundConverter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A converter for generating flat models in the background.
 */
public class FlatModelBackgroundConverter extends BackgroundConverter {

  private FlatModel model;
  private Collection collection;

  /**
   *
   * @param file the DXF file to convert
   */
  public FlatModelBackgroundConverter(DxfFile file) {
    this(file, null);
  }

  public FlatModelBackgroundConverter(DxfFile file, Collection entities) {
    super(file);
    // Copied, so later changes to the caller's collection do not affect the conversion. null is
    // passed on unchanged.
    collection = entities == null ? null : new ArrayList(entities);
  }

  /**
   * @throws Exception if anything goes wrong
   */
  protected void doWork() throws Exception {
    // model stays null until this has finished.
    model = new DefaultFlatModel(getDxfFile(), collection);
  }

  public FlatModel getModel() {
    return model;
  }
}
