package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfHandle;

import unnamed.Function;

/**
 * a per-document entry converter
 */
final class LabelFormatter implements Function {

  private DocumentNode entry;

  /**
   * create converter
   * @param action owning action
   * @param doc document to create labels for
   */
  LabelFormatter(SearchHandleAction action, DocumentNode doc) {
    this.entry = doc;
  }

  @Override
  public final Object apply(Object key) {
    DxfHandle handle = (DxfHandle)key;
    // Labels have the form "handle (file)", using toString of both, so equal handles in different
    // files get different keys.
    return String.format("%s (%s)", handle, entry.document);
  }
}
