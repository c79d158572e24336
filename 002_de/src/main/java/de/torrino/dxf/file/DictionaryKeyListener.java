package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Property change listener that renames dictionary entries
 * after the respective name has changed.
 */
final class DictionaryKeyListener implements PropertyChangeListener {
	private DxfDICTIONARY dictionary;
	DictionaryKeyListener(DxfDICTIONARY dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// Remove the entries with the old key and add it back again with the new key
		String oldKey = (String) evt.getOldValue();
		// Rekeys by removing the entry under the old key and putting it back under the new key. An
		// unknown old key leaves the map unchanged.
		DictionaryEntry entry = (DictionaryEntry) dictionary.entries.remove(oldKey);
		if (entry != null) {
			String newKey = (String) evt.getNewValue();
			dictionary.entries.put(newKey, entry);
		}
	}
}
