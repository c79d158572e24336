package unnamed;

/**
 * Creates the readers for the values of ACDS schemas and records, which follow a group 2 (a
 * named value group of a schema), a group 101 (an entry of a schema) or a group 2 of a record
 * (a named value).
 */
public final class GroupReaders {

    private GroupReaders() {
    }

    /** A value group of a schema, named by its group 2; the group is handed to the sink at once. */
    public static DxfGroupVisitor forSchemaValue(final String name, final ValueSink sink) {
        final ValueGroup group = new ValueGroup(name);
        sink.accept(group);
        return group.createReader();
    }

    /** An entry of a schema: a primitive started by a group 95 or 1. */
    public static DxfGroupVisitor forSchemaEntry(final ValueSink sink) {
        return new NestedGroupReader(sink);
    }

    /** A named value of a record. */
    public static DxfGroupVisitor forRecordValue(final String name, final ValueSink sink) {
        return new EntityGroupReader(sink, name);
    }
}
