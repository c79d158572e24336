package de.torrino.dxf.file;

import unnamed.DxfParseContext;
import unnamed.GroupValueSink;

/**
 * Forwards group values to an entity until the marker of a given subclass is met,
 * then skips all further values.
 */
final class SubclassSkippingWriter implements GroupValueSink {
  /** automaton state: are we skipping? */
  private boolean skipping = false;
  
  /** target writer */
  private final DxfParseContext writer;
  /** target entity */
  private final DxfEntity handler;
  /** subclass marker */
  private final String subclassMarker;
  
  /**
   * The package constructor below differs from this one only by its trailing byte parameter, which
   * it ignores.
   */
  private SubclassSkippingWriter(DxfParseContext writer, DxfEntity handler, String subclassMarker) {
    this.writer = writer;
    this.handler = handler;
    this.subclassMarker = subclassMarker;
  }

  /** Package access to the private constructor; the last parameter is ignored. */
  SubclassSkippingWriter(DxfParseContext writer, DxfEntity handler, String subclassMarker, byte unused) {
    // subclassMarker must not be null, because writeString calls equals on it for every group code
    // 100 string.
    this(writer, handler, subclassMarker);
  }

  /*
   * Delegates, taking <code>skipping</code> into account.
   */
  
  @Override
  public final void writeInt(int code, int value) {
    // Each delegate narrows the group code to short before forwarding.
    if (!skipping) {
      handler.visitInt((short) code, value, writer);
    }
  }
  @Override
  public final void writeShort(int code, int value) {
    if (!skipping) {
      handler.visitShort((short) code, (short) value, writer);
    }
  }
  @Override
  public final void writeLong(int code, long value) {
    if (!skipping) {
      handler.visitLong((short) code, value, writer);
    }
  }
  @Override
  public final void writeByte(int code, int value) {
    if (!skipping) {
      handler.visitShort((short) code, (short) value, writer);
    }
  }
  @Override
  public final void writeHandle(int code, long value) {
    if (!skipping) {
      handler.visitLong((short) code, value, writer);
    }
  }
  @Override
  public final void writeDouble(int code, double value) {
    if (!skipping) {
      handler.visitDouble((short) code, value, writer);
    }
  }
  @Override
  public final void writeString(int code, String value) {
    if (!skipping) {
      // Only a code 100 string equal to the marker starts skipping, and the marker itself is not
      // forwarded. Skipping never turns off again, so all later values of every type are dropped.
      if (code == 100 && subclassMarker.equals(value)) {
        // this is the skipped subclass - stop dispatching
        skipping = true;
      } else {
        handler.visitString((short) code, value, writer);
      }
    }
  }
  @Override
  public final void writeBytes(int code, byte[] value) {
    if (!skipping) {
      handler.visitBytes((short) code, value, writer);
    }
  }
  @Override
  public final void writeBoolean(int code, boolean booleanValue) {
    // Booleans take the int path as 1 or 0, so they are dropped while skipping too.
    writeInt(code, booleanValue ? 1 : 0);
  }
}
