package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * A helper class that writes new dictionary short entries once a valid handle
 * reference is available.
 */
final class DictionaryShortEntryWriter implements EntityConsumer {
	private String name;
	private short groupCode;
	private DxfDICTIONARY dictionary;

	DictionaryShortEntryWriter(DxfDICTIONARY dictionary, String name, short groupCode) {
		this.dictionary = dictionary;
		this.name = name;
		this.groupCode = groupCode;
	}

	@Override
	public final void consume(DxfHandle handle) {
		// Runs once the handle is available. It adds the stored name with the handle's owner and
		// the stored group code.
		dictionary.addEntry(name, handle.getOwner(), groupCode);
	}
}
