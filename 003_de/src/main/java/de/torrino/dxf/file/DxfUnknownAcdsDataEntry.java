package de.torrino.dxf.file;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.ByteArrayValue2;
import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.DoubleGroup;
import unnamed.DxfParseContext;
import unnamed.IntGroupValue;
import unnamed.LongGroupValue;
import unnamed.ShortGroupValue;
import unnamed.StringGroupValue;

/**
 * A data entry class that is used for registering unknown entries while reading a DXF file.
 * It is used to preserve ACDS data section entries that are not recognised,
 * so they can be written out again later.
 */
public class DxfUnknownAcdsDataEntry extends DxfObjectBase {
  /** The name field of the entry. */
  private final String name;
  /** The other "unknown" entries. */
  private final List entries = new LinkedList();

  /**
   * Constructs an instance as a copy of another one, bound to the specified document.
   *
   * @param other    the entry to copy
   * @param document the document to which the copy belongs
   */
  public DxfUnknownAcdsDataEntry(final DxfUnknownAcdsDataEntry other,
                                 final DocumentResolver resolver) {
    // The copy takes over the name and the list of collected groups.
    super(other, resolver);
    this.name = other.name;
    this.entries.addAll(other.entries);
  }

  /**
   * Constructor.
   *
   * @param nameValue      the value for the name field
   * @param document       the document to which this object belongs
   */
  public DxfUnknownAcdsDataEntry(final String nameValue,
                                 final DxfFile document) {
    super(document);
    this.name = nameValue;
  }

  /** Returns the value of the {@code name} property. */
  @Override
  public final String getTypeName() {
    return name;
  }

  /** Writes out the entries in the order they have been found. */
  @Override
  public final void writeTo(final CountingGroupWriter dw) {
    // Groups go out in the order the visit methods stored them. The list keeps that order and
    // allows repeated group codes.
    for (Iterator i = entries.iterator(); i.hasNext();) {
      CodeTypes ct = (CodeTypes) i.next();
      dw.writeGroup(ct);
    }

    // The writer count goes up by one per stored group. An entry with no stored groups writes
    // nothing and advances by zero.
    dw.advance(entries.size());
  }

  @Override
  public final boolean visitDouble(final short groupValue,
                                   final double v,
                                   final DxfParseContext dxfParseContext) {
    // A group is kept only when the superclass did not handle it, so groups the superclass handles
    // are not written twice.
    if (!super.visitDouble(groupValue, v, dxfParseContext)) {
      entries.add(new DoubleGroup(groupValue, v));
    }
    // Always true: every group offered to this entry is taken, either by the superclass or by
    // storing it here.
    return true;
  }

  @Override
  public final boolean visitShort(final short groupValue,
                                  final short s, final DxfParseContext dxfParseContext) {
    if (!super.visitShort(groupValue, s, dxfParseContext)) {
      entries.add(new ShortGroupValue(groupValue, s));
    }
    return true;
  }

  @Override
  public final boolean visitInt(final short groupValue,
                                final int i, final DxfParseContext dxfParseContext) {
    if (!super.visitInt(groupValue, i, dxfParseContext)) {
      entries.add(new IntGroupValue(groupValue, i));
    }
    return true;
  }

  @Override
  public final boolean visitLong(final short groupValue,
                                 final long l, final DxfParseContext dxfParseContext) {
    if (!super.visitLong(groupValue, l, dxfParseContext)) {
      entries.add(new LongGroupValue(groupValue, l));
    }
    return true;
  }

  @Override
  public final boolean visitString(final short groupValue,
                                   final String s, final DxfParseContext dxfParseContext) {
    if (!super.visitString(groupValue, s, dxfParseContext)) {
      entries.add(new StringGroupValue(groupValue, s));
    }
    return true;
  }

  @Override
  public final boolean visitBytes(final short groupValue,
                                  final byte[] bytes, final DxfParseContext dxfParseContext) {
    if (!super.visitBytes(groupValue, bytes, dxfParseContext)) {
      entries.add(new ByteArrayValue2(groupValue, bytes));
    }
    return true;
  }

  /** Registers this entry with the ACDS data section of the document. */
  @Override
  public final void update() {
    // Needs the document's ACDS data section to exist already. The assert only checks this when
    // assertions are enabled.
    final AcdsDataSection acdsData = getDocument().getAcdsData();
    assert acdsData != null;
    acdsData.addUnknownEntry(this);
  }

    @Override
    protected DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfUnknownAcdsDataEntry(this, resolver);
    }

    /** Entries of the ACDSDATA section are not classes of the CLASSES section. */
    @Override
    protected boolean isAccepted(final AcadVersion version)
    {
        return false;
    }
}
