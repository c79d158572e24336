package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * An EntityConsumer that adds an entry with its handle to a dictionary, using a given group code.
 * 
 */
final class DictionaryCodeEntryWriter implements EntityConsumer {
  private DxfDICTIONARY dictionary;
  private String name;
  private short code;
  
  DictionaryCodeEntryWriter(DxfDICTIONARY dictionary, String name, short code) {
    this.dictionary = dictionary;
    this.name = name;
    this.code = code;
  }
  
  @Override
  public final void consume(DxfHandle handle) {
    // Unlike DictionaryEntryAdder, name and code are fixed at construction. The caller therefore
    // chooses the group code, for example 350 or 360.
    this.dictionary.addEntry(this.name, handle.getOwner(), this.code);
  }
}
