/*
 * Stores every group of a DXF object whose groups are not otherwise handled, as a list of typed
 * group values kept in read order. During parsing, handle-typed strings become references: the
 * value is filled in at once when the handle's object is already known, and otherwise a
 * placeholder is stored and a setter for its list index is registered with the parse context.
 * Copying rebuilds the list and asks the resolver to re-link every handle group, again through a
 * slot setter. writeTo replays the stored groups verbatim after the type name and handles, and
 * addProperties lists them with the objects their handles point to.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import unnamed.ByteArrayValue2;
import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.DoubleGroup;
import unnamed.DxfParseContext;
import unnamed.HandleGroupValue;
import unnamed.IntGroupValue;
import unnamed.ShortGroupValue;
import unnamed.StringGroupValue;

/**
 * An object that is able to parse any kind of data.
 */
public abstract class DxfSimpleObject extends EntityBase {
    /**
     * Recorded groups in read order. The list is null until the first one is recorded, is a
     * LinkedList while parsing and is an ArrayList in copies. The slot setters address it by
     * index, so its order must not change.
     */
    protected List values;

    /**
     * Constructs a document specific unknown object.
     *
     * @param doc the document for which this object is created.
     */
    protected DxfSimpleObject(final DxfFile doc) {
        super(doc);
    }

    protected DxfSimpleObject(final DxfSimpleObject original, final DocumentResolver cc) {
        super(original, cc);
        // Non-handle group values are shared with the original, not duplicated.
        if (original.values != null) {
            values = new ArrayList(original.values.size());
            for (final Object value : original.values) {
                final CodeTypes obj = (CodeTypes) value;
                if (obj.getType() == CodeTypes.handleType) {
                    // copy the referenced object
                    final int idx = values.size();
                    values.add(new StringGroupValue(obj.getCode(), obj.getText()));
                    try {
                        final DxfHandle ho = (DxfHandle) obj.getValue();
                        if (ho != null) {
                            cc.emitTo(ho, CreateMode.SharedCreate, new ObjectSlotSetter(this, idx, obj));
                        }
                    } catch (ClassCastException x) {
                        Debug.error(x);
                    }
                } else {
                    values.add(obj);
                }
            }
        }
    }

    private void addValue(final CodeTypes value) {
        if (values == null) {
            values = new LinkedList();
        }
        values.add(value);
    }

    @Override
    public boolean visitString(final short code, final String s, final unnamed.DxfParseContext context) {
        // Records the groups that the superclass does not consume, plus every 100 subclass marker,
        // even when the superclass consumed it.
        if (!super.visitString(code, s, context) || code == 100) {
            if (isRecordingValues(context)) {
                final Object type = CodeTypes.forCode(code);
                if (type == CodeTypes.handleType) {
                    final Long hidLong = new Long(DxfHandle.parseHandle(s));
                    // A zero handle is kept as its raw text and no reference is looked up.
                    if (hidLong.longValue() != 0) {
                        final DxfHandle handle = context.getObject(hidLong);
                        if (handle != null) {
                            addValue(new HandleGroupValue(code, handle));
                        } else {
                            // The index is taken before addValue, so it equals the position of the
                            // empty placeholder, 0 when nothing has been recorded yet. The
                            // registered setter later fills that slot once the handle's object is
                            // read.
                            final int idx = values == null ? 0 : values.size();
                            addValue(new StringGroupValue(code, ""));
                            context.addReference(hidLong, new ShortSlotSetter(this, idx, code));
                        }
                    } else {
                        addValue(new StringGroupValue(code, s));
                    }
                } else {
                    addValue(new StringGroupValue(code, s));
                }
            }
        }
        // Every group is reported as consumed, whether or not it was recorded.
        return true;
    }

    @Override
    public final boolean visitDouble(final short code, final double d, final DxfParseContext context) {
        if (isRecordingValues(context)) {
            addValue(new DoubleGroup(code, d));
        }
        return true;
    }

    @Override
    public final boolean visitShort(final short code, final short s, final DxfParseContext context) {
        if (isRecordingValues(context)) {
            addValue(new ShortGroupValue(code, s));
        }
        return true;
    }

    @Override
    public final boolean visitInt(final short code, final int i, final DxfParseContext context) {
        if (isRecordingValues(context)) {
            addValue(new IntGroupValue(code, i));
        }
        return true;
    }

    @Override
    public final boolean visitBytes(final short code, final byte[] b, final DxfParseContext context) {
        if (isRecordingValues(context)) {
            addValue(new ByteArrayValue2(code, b));
        }
        return true;
    }


    /**
     * Defines whether this object records the values it found.
     *
     * @param context the current context of the document.
     * @return <code>false</code> if unknown values shall be ignored; <code>true</code> if they shall be stored.
     */
    protected boolean isRecordingValues(final DxfParseContext context) {
        // Subclasses can return false to parse groups without keeping them. The visit methods then
        // still report each group as consumed.
        return true;
    }

    @Override
    public final boolean isValid(final DxfParseContext context) {
        return super.isValid(context);
    }

    @Override
    public final void writeTo(final CountingGroupWriter fc) {
        // The handle is assigned before anything is written, and the groups follow the type name
        // and handles in their recorded order.
        fc.assignHandle(this);
        fc.writeString(0, getTypeName());
        writeHandles(fc);

        if (values != null) {
            for (final Object value : values) {
                final CodeTypes v = (CodeTypes) value;
                fc.writeGroup(v);
            }
        }

        fc.advance(1);
    }

    public final List getValues() {
        // Returns a read-only view of the groups, or null when none were recorded.
        return values == null ? null : Collections.unmodifiableList(values);
    }

    @Override
    public final void addProperties(final Collection c) {
        super.addProperties(c);

        if (values == null) {
            return;
        }

        // Groups are numbered from 0. A handle group also carries the object that owns its handle,
        // so the listing can point to it.
        int idx = 0;
        for (final Object value1 : values) {
            final CodeTypes value = (CodeTypes) value1;
            final Object content = value.getValue();
            DxfObjectBase referenced = null;
            if (content instanceof DxfHandle) {
                referenced = ((DxfHandle) content).getOwner();
            }

            c.add(DescribedValue.of("infXRECORDgroup", new Object[]{new Integer(idx++)}, value.getValue(), referenced, new int[]{value.getCode()}));
        }
    }

    /**
     * Objects kept only by their groups are visited as skipped objects.
     */
    @Override
    public void accept(final EntityVisitor2 visitor) {
        visitor.visitSkippedObject(this);
    }
}
