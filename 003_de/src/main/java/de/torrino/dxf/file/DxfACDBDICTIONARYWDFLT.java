package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.EntityConsumer;

/**
 * An ACDBDICTIONARYWDFLT entity class which is a {@link DxfDICTIONARY} in which you can specify a default object for unkown keys.
 */
public class DxfACDBDICTIONARYWDFLT extends DxfDICTIONARY {

    /**
     * Returned for any key that the dictionary itself does not hold.
     */
    DxfHandle defaultObject;  // default entry

    /**
     * Creates a new (empty) {@link DxfACDBDICTIONARYWDFLT} instance.
     *
     * @param dxfDocument a document.
     */
    public DxfACDBDICTIONARYWDFLT(final DxfFile dxfDocument) {
        super(dxfDocument);
    }

    public DxfACDBDICTIONARYWDFLT(DxfACDBDICTIONARYWDFLT clone, DocumentResolver ctx) {
        super(clone, ctx);
        // The default object is re-bound through the copy context, so the clone refers to the
        // copied counterpart.
        if (clone.defaultObject != null) {
            ctx.emitTo(clone.defaultObject, CreateMode.SharedCreate, new DictionaryWdfltBinder(this));
        }
    }

    public final boolean visitString(final short code, final String value, final DxfParseContext ctx) {
        switch (code) {
            case 340: // soft pointer ID/handle to object
                Long handle;
                // A handle of 0 leaves the default unset. A known object is linked at once;
                // otherwise it is linked when its handle is resolved.
                if ((handle = DxfHandle.parseHandle(value)) != 0) {
                    DxfHandle wl;
                    if ((wl = ctx.getObject(handle)) != null) {
                        defaultObject = wl;
                    } else {
                        ctx.addReference(handle, new DictionaryWdfltLinker(this));
                    }
                }
                return true;

            default:
                return super.visitString(code, value, ctx);
        }
    }

    public final DxfHandle getDefaultObject() {
        return defaultObject;
    }

    public final void setDefaultObject(DxfHandle defaultObject) {
        this.defaultObject = defaultObject;
    }

    protected final boolean isAccepted(AcadVersion version) {
        return true;
    }

    public final DxfHandle getEntryObject(String name) {
        DxfHandle h;
        // Falls back to the default object only when the plain lookup yields null; with no default
        // set, the result stays null.
        if ((h = super.getEntryObject(name)) == null) {
            h = defaultObject;
        }
        return h;
    }

    /**
     * Writes this dictionary object into a DXF file in output stream.
     *
     * @param out a DXF output stream.
     */
    public final void writeTo(final CountingGroupWriter out) {
        super.writeTo(out);
        // The subclass marker and group 340 follow the plain dictionary groups written by the
        // superclass.
        writeStringIfPresent(out, "AcDbDictionaryWithDefault");
        out.writeHandle(340, defaultObject);
    }

    public final String getObjectName() {
        return "ACDBDICTIONARYWDFLT";
    }

    private DxfACDBDICTIONARYWDFLT copyInternal(DocumentResolver ctx) {
        return new DxfACDBDICTIONARYWDFLT(this, ctx);
    }

    public final void accept(final EntityVisitor2 visitor) {
        visitor.visitDictionaryWithDefault(this);
    }

    /**
     * Creates a copy of this particular object - generates a clone.
     *
     * @param ctx copy context to remap handles.
     *
     * @return a clone or an empty object.
     */
    protected final DxfDICTIONARY createCopy(DocumentResolver ctx) {
        return copyInternal(ctx);
    }

    /**
     * Stores the copied default object into the copy of this dictionary.
     */
    private static final class DictionaryWdfltBinder implements ValueSetter {
        private final DxfACDBDICTIONARYWDFLT dictionary;

        DictionaryWdfltBinder(final DxfACDBDICTIONARYWDFLT dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public final void set(final DxfHandle handle) {
            this.dictionary.defaultObject = handle;
        }
    }

    /**
     * Stores the default object once its handle is resolved.
     */
    private static final class DictionaryWdfltLinker implements EntityConsumer {
        private final DxfACDBDICTIONARYWDFLT dictionary;

        DictionaryWdfltLinker(final DxfACDBDICTIONARYWDFLT dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public final void consume(final DxfHandle handle) {
            this.dictionary.defaultObject = handle;
        }
    }
}
