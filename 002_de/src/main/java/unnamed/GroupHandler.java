/*
 * Combines per-type value callbacks with ObjectVisitor's writeTo, so one handler both receives and
 * writes an object's groups. Each callback gets the group code, the value and the shared
 * DxfParseContext, and returns a boolean.
 */
package unnamed;

public interface GroupHandler extends DxfGroupVisitor, ObjectVisitor
{
    boolean visitDouble(short code, double val, DxfParseContext context);

    boolean visitShort(short code, short val, DxfParseContext context);

    boolean visitInt(short code, int val, DxfParseContext context);

    boolean visitLong(short code, long val, DxfParseContext context);

    boolean visitString(short code, String val, DxfParseContext context);

    boolean visitBytes(short code, byte[] val, DxfParseContext context);

    boolean visitObject(DxfParseContext context);

}
