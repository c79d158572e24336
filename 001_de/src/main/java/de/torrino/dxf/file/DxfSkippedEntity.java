/*
 * Keeps the raw groups of an entity the reader does not interpret, so that it can be written back
 * out. While the parse context reports ReadMode.ReadForWriting, each visit method wraps its value
 * in a group object of the matching type and appends it before passing the value on to the
 * superclass. writeTo then replays the type name and the stored groups in read order.
 */
package de.torrino.dxf.file;

import unnamed.ByteArrayValue2;
import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.DoubleGroup;
import unnamed.DxfParseContext;
import unnamed.IntGroupValue;
import unnamed.ShortGroupValue;
import unnamed.StringGroupValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for all skipped entities.
 */
public abstract class DxfSkippedEntity extends DxfEntity {
  /** Reference to the list of groups contained in this entity. */
  List groups;

  /** Constructor. */
  protected DxfSkippedEntity(DxfFile document) {
    super(document);
  }

  /**
   * Constructor for clones.
   * @param other the entity to be cloned
   */
  protected DxfSkippedEntity(DxfSkippedEntity other, DocumentResolver context) {
    super(other, context);
    // Only the list is new, and the group objects are shared with the source entity; a null list
    // stays null, so the clone writes nothing either.
    if (other.groups!=null) this.groups = new ArrayList(other.groups);
  }

  /**
   * Adds a group to the list of groups in this entity.
   * @param grp the group value to be added.
   */
  protected void addGroup(CodeTypes grp) {
    // Created lazily, so an entity read in another mode carries no list.
    if (groups==null) groups = new LinkedList();
    groups.add(grp);
  }

  public boolean visitString(short code, String value, DxfParseContext context) {
    // Recording happens only in this mode, but the superclass sees the value in every mode and its
    // result is returned as is.
    if (context.getHeaderSection()==ReadMode.ReadForWriting) {
      this.addGroup(new StringGroupValue(code, value));
    }
    return super.visitString(code, value, context);
  }

  public boolean visitDouble(short code, double value, DxfParseContext context) {
    if (context.getHeaderSection()==ReadMode.ReadForWriting) {
      this.addGroup(new DoubleGroup(code, value));
    }
    return super.visitDouble(code, value, context);
  }

  public boolean visitShort(short code, short value, DxfParseContext context) {
    if (context.getHeaderSection()==ReadMode.ReadForWriting) {
      this.addGroup(new ShortGroupValue(code, value));
    }
    return super.visitShort(code, value, context);
  }

  public boolean visitInt(short code, int value, DxfParseContext context) {
    if (context.getHeaderSection()==ReadMode.ReadForWriting) {
      this.addGroup(new IntGroupValue(code, value));
    }
    return super.visitInt(code, value, context);
  }

  public boolean visitBytes(short code, byte[] value, DxfParseContext context) {
    if (context.getHeaderSection()==ReadMode.ReadForWriting) {
      this.addGroup(new ByteArrayValue2(code, value));
    }
    return super.visitBytes(code, value, context);
  }

  public void writeTo(CountingGroupWriter dest) {
    // When no group was recorded, the entity is left out entirely, including its type line.
    if (this.groups!=null) {
      dest.writeString(0, getTypeName());
      for (Iterator e=this.groups.iterator(); e.hasNext();) {
        dest.writeGroup((CodeTypes)e.next());
      }
      // Counts the type line plus each group; for example, three stored groups advance the count
      // by 4.
      dest.advance(1+groups.size());
    }
  }
}
