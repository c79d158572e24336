/*
 * Callback that takes a resolved handle, fetches the DxfDICTIONARY that findInOwner yields for it,
 * and stores that as the target object's extension dictionary.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Store the "ExtensionDictionary" for an object.
 *
 */
final class DictionaryLoader implements EntityConsumer {
  private DxfObjectBase target;

  DictionaryLoader(DxfObjectBase target) {
    this.target = target;
  }

  // --- Interface EntityConsumer ---------------------------------------------

  @Override
  public final void consume(DxfHandle resolvedHandle) {
    this.target.setExtensionDictionary((DxfDICTIONARY) resolvedHandle.findInOwner(DxfDICTIONARY.class));
  }
}
