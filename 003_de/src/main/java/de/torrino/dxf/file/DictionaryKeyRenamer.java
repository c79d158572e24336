package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * DictionaryKeyRenamer renames a dictionary entry if an item's name changes.
 */
final class DictionaryKeyRenamer implements PropertyChangeListener {
  private DxfDICTIONARY dictionary;
  
  DictionaryKeyRenamer(DxfDICTIONARY dic) {
    this.dictionary = dic;
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Both event values must be Strings, or the casts throw ClassCastException.
    String oldName = (String)evt.getOldValue();
    // Removing first means an unknown old name leaves the dictionary untouched.
    NamedEntry entry = (NamedEntry)this.dictionary.entries.remove(oldName);
    if (entry == null) {
      return; // no entry with the old name
    }

    String newName = (String)evt.getNewValue();
    // Any entry already under the new name is replaced.
    this.dictionary.entries.put(newName, entry);
  }
}
