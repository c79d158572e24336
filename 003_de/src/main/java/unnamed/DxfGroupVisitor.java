package unnamed;

/**
 * Receives the groups of one DXF object while it is read, one call per group value type,
 * and is told when the object is complete. Each method returns whether the group was accepted.
 */
public interface DxfGroupVisitor {

    boolean visitDouble(short groupCode, double value, DxfParseContext context);

    boolean visitShort(short groupCode, short value, DxfParseContext context);

    boolean visitInt(short groupCode, int value, DxfParseContext context);

    boolean visitLong(short groupCode, long value, DxfParseContext context);

    boolean visitString(short groupCode, String value, DxfParseContext context);

    boolean visitBytes(short groupCode, byte[] value, DxfParseContext context);

    boolean visitObject(DxfParseContext context);
}
