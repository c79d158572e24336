package unnamed;

/**
 * Receives typed group values: code is the group code and context is the parse state.
 */
public interface GroupHandler extends ObjectVisitor
{
    boolean addReal(short code, double val, ParseListener context);

    boolean addShort(short code, short val, ParseListener context);

    boolean addInt(short code, int val, ParseListener context);

    boolean addLong(short code, long val, ParseListener context);

    boolean addString(short code, String val, ParseListener context);

    boolean addBytes(short code, byte[] val, ParseListener context);

    boolean finishRead2(ParseListener context);

}
