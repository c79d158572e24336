package de.torrino.dxf.file;

/**
 * A ValueSetter that adds an entry with its handle to a dictionary.
 * 
 */
final class DictionaryEntryAdder implements ValueSetter {
  private DxfDICTIONARY dictionary;
  private NamedEntry entry;
  
  DictionaryEntryAdder(DxfDICTIONARY dic, NamedEntry entry) {
    dictionary = dic;
    this.entry = entry;
  }
  
  @Override
  public final void set(DxfHandle handle) {
    // Name and group code are read from the entry when the handle arrives. The code is 360 or 350
    // depending on the holder type.
    this.dictionary.addEntry(this.entry.getName(), handle.getOwner(), this.entry.getCode());
  }
}
