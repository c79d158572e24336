/*
 * Base type of the SAT entities here. Each record carries a parent reference and, from
 * extraVersion on, an extra int. Subclasses extend readFields and writeFields, which must consume
 * and emit fields in the same order. readRecord reads the fields and then the record end.
 * writeRecord emits the index, the name token, the fields and a record end. walk follows getNext
 * chains so that items can be collected or fed to a GeometryBuilder. A lock flag lets subclasses
 * such as CurveNode skip part of their payload.
 */
package unnamed;

import java.util.Collection;

public class EntityKind implements AcisEntity {

  /**
   * Stays -1 until setIndex assigns a record number.
   */
  private int index = -1;
  EntityKind parent;
  private int extraValue;
  private boolean locked;

  //----------- reading and writing -----------

  public final void readRecord(final AcisReader reader) throws AcisException {
    this.readFields(reader);
    // Runs after readFields, so a record is complete only once the reader has seen its end.
    reader.expectRecordEnd();
  }

  public final void writeRecord(final AcisSink writer) {
    writer.writeIndex(this.getIndex());
    writer.getVersion();
    writer.writeToken(this.getName());
    this.writeFields(writer);
    writer.endRecord();
  }

  protected void readFields(final AcisReader reader) throws AcisException {
    int parentIndex;
    if ((parentIndex = reader.readIndex())<0) {
      this.parent = null;
    } else {
      this.parent = reader.getNode(parentIndex);
      if (this.parent==null) {
        reader.putListener(parentIndex, new ReferenceSetter(this));
      }
    }
    if (reader.getVersion()>=extraVersion) {
      this.extraValue = reader.readInt();
    } else {
      // Older records have no extra value; -1 marks its absence in memory, and nothing is written
      // back for those versions.
      this.extraValue = -1;
    }
  }

  protected void writeFields(final AcisSink writer) {
    writer.writeReference(this.parent);
    if (writer.getVersion()>=extraVersion) {
      writer.writeInt(this.extraValue);
    }
  }

  //----------- access methods -----------

  public int getIndex() {
    return this.index;
  }

  public void setIndex(final int index) {
    this.index = index;
  }

  //----------- operations -----------

  /**
   * Returns the item following this one in its chain.
   *
   * @return the following item, or null, if there is none.
   */
  public EdgeLikeEntity getNext() {
    return null;
  }

  public void accept(final SatDocument v) {
  }

  public void accept(final GeometryBuilder v) {
  }

  /**
   * Follows getNext until it reaches null or comes back to root, so a ring through root is
   * visited once.
   */
  private static void walk(final EntityKind root, final EntityVisitor visitor) {
    // For a ring A→B→C→A starting at A, the visitor sees A, B and C and then stops. An open chain
    // stops at null, and a null root visits nothing.
    EntityKind entity = root;
    while (entity!=null) {
      visitor.visit(entity);
      entity = entity.getNext();
      if (entity==root) {
        break;
      }
    }
  }

  public static Collection collectItems(final EdgeLikeEntity root) {
    final ItemCollector collector = new ItemCollector();
    walk(root, collector);
    return collector.getItems();
  }

  public static void visit(final EdgeLikeEntity root, final GeometryBuilder v) {
    walk(root, new EntityWriter(v));
  }

  //----------- node methods -----------

  protected final void lock() {
    this.locked =true;
  }

  protected final boolean isLocked() {
    return this.locked;
  }

  /**
   * Empty by default; subclasses return the record token that writeRecord writes.
   */
  public String getName() {
    return "";
  }
}
