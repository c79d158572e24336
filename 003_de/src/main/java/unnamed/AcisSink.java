/*
 * Receives an entity's fields value by value while records are written: each entity writes its
 * index, name token and fields, then calls endRecord, and checks getVersion to decide which
 * version-dependent fields to emit.
 */
package unnamed;

/**
 * Defines the methods that are available for ACIS sinks.
 */
public interface AcisSink {
  String getText();

  void writeIndex(final int index);
  void writeInt(final int integer);
  void writeReference(final EntityKind item);
  void writeDouble(final double value);
  void writeString(final String string);
  void writeEnum(final String[] table, final int value);
  void writeFlag(final BinaryChoice values, final boolean value);
  void writeToken(final String token);
  void writeName(final String name);
  void endRecord();
  void writeTerminator();
  void writeMarker();
  void writeBreak();

  int getVersion();
}
