package de.torrino.dxf.file;

/**
 * A helper class that writes new dictionary entries (name plus handle)
 * once a valid handle reference is available.
 */
final class DictionaryEntryWriter implements HandleReceiver {
	private DictionaryEntry entry;
	private DxfDICTIONARY dictionary;

	DictionaryEntryWriter(DxfDICTIONARY dictionary, DictionaryEntry entry) {
		this.dictionary = dictionary;
		this.entry = entry;
	}

	@Override
	public final void consume(DxfHandle handle) {
		// Runs once the handle is available. It adds the entry's name with the handle's owner and
		// the entry's group code.
		dictionary.addEntry(entry.getName(), handle.getOwner(), entry.getGroupCode());
	}
}
