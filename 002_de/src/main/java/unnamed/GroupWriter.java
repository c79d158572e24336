/*
 * Sink for DXF groups: each method takes a group code and one typed value.
 */
package unnamed;

public interface GroupWriter
{
    void writeShort(int code, int val);

    void writeInt(int code, int val);

    void writeLong(int code, long val);

    void writeDouble(int code, double val);

    void writeString(int code, String val);

    void writeBytes(int code, byte[] val);

    void writeBoolean(int code, boolean val);
}
