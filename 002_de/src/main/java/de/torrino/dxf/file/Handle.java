package de.torrino.dxf.file;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Comparator;

/**
 * Represents a handle as found in R13 and later DXF file versions.
 * It is a &quot;numeric code converted to as 16-digit hexadecimal
 * value.&quot;.<br/>
 * Handles follow these conventions:
 * <ul>
 *  <li>Uniqueness within a given DXF file.</li>
 *  <li>is composed of a sequence of digits 0-9 and A-F (no lowercase).</li>
 *  <li>has a maximum length of 16 characters.</li>
 *  <li>is not case sensitive.</li>
 *  <li>do not overflow. The 0 handle is never used.</li>
 *  <li>are never reused, even if the object corresponding to that
 *      reference has been removed from the DXF file.</li>
 * </ul>
 * In this implementation, handle values are stored in a <code>long</code>.
 * A handle is always bound to a document following its introduction.
 * For this reason, all handles carry a reference to the owning object
 * which is set upon object creation.<br/>
 * A handle with value <code>0</code> is not valid.
 *
 * @see DxfObjectBase
 */
public final class Handle implements Comparable {

    /**
     * A {@link Comparator} object to compare handle values given as
     * {@link Long} objects.
     */
    public static final Comparator ORDER = new HandleComparator2();

    /**
     * Indexed by nibble value 0 to 15; letters are uppercase.
     */
    private static final char[] HEX_DIGITS = new char[] {
        '0', // 0x0
        '1', // 0x1
        '2', // 0x2
        '3', // 0x3
        '4', // 0x4
        '5', // 0x5
        '6', // 0x6
        '7', // 0x7
        '8', // 0x8
        '9', // 0x9
        'A', // 0xA
        'B', // 0xB
        'C', // 0xC
        'D', // 0xD
        'E', // 0xE
        'F', // 0xF
    };

    private long value;
    private final DxfObjectBase owner;

    /**
     * Constructor.
     *
     */
    Handle(DxfObjectBase own) {
        this.owner = own;
    }

    /**
     * Constructor.
     *
     */
    Handle(DxfObjectBase own, long val) {
        this(own);
        this.value = val;
    }

    public final long getValue() {
        return value;
    }

    final void setValue(long val) {
        this.value = val;
    }

    public final DxfObjectBase getOwner() {
        return owner;
    }

    public final DxfFile getDocument() {
        return owner.getDocument();
    }

    public final DxfObjectBase lookup(Class clazz) {
        return owner.castTo(clazz);
    }

    public static DxfObjectBase lookupFrom(Handle h, Class clazz) {
        return (h == null ? null : h.lookup(clazz));
    }


    public final int compareValue(Handle other) {
        // Avoid subtraction: It might overflow!
        return ORDER.compare(Long.valueOf(value), Long.valueOf(other.value));
    }

    @Override
    public final String toString() {
        return Handle.toHexString(this.value);
    }

    /**
     * Uppercase without leading zeros, read as unsigned, e.g. 255 gives "FF" and -1 gives
     * "FFFFFFFFFFFFFFFF".
     */
    public static String toHexString(long val) {
        if (val == 0)
            return "0";
        // 16 hex digits = 64 bit
        int idx = 16;   // buffer length
		char[] hexCharacters = new char[16];
        // An unsigned shift reaches 0 for negative values. A signed shift would stay at -1 and
        // never end.
        for (long t = val; t != 0; t >>>= 4) {
            hexCharacters[--idx] = HEX_DIGITS[((int)t & 0x0F)];
        }
        // Digits are filled from the end, so the text starts at the last written index.
        return new String(hexCharacters, idx, hexCharacters.length - idx);
    }

    /**
     * Parses a long value from a hex string.
     *
     * @param val the string representing the hex value of a handle
     *
     * @return the long value represented by the string, <code>0</code> on
     * a parse error.
     */
    static long parseHex(String val) {
        // 0 doubles as the error result, which works because 0 is never a valid handle.
        if (val == null) {
            return 0;
        }
        long rval = 0;
        StringCharacterIterator sci = new StringCharacterIterator(val);
        char c = sci.first();
        int len = 0;
        while (c != CharacterIterator.DONE) {
            // More than 16 characters, including leading zeros, fail with 0. Exactly 16 fill all
            // 64 bits, so "FFFFFFFFFFFFFFFF" parses to -1.
            if (len++ >= 16) {
                // 16 digits are enough
                return 0;
            }
            // Shifting before OR puts each new digit in the lowest nibble. Lowercase letters are
            // accepted as well.
            rval <<= 4;
            switch (c) {
                case '0':
                    break;
                case '1':
                    rval |=  0x1;
                    break;
                case '2':
                    rval |=  0x2;
                    break;
                case '3':
                    rval |=  0x3;
                    break;
                case '4':
                    rval |=  0x4;
                    break;
                case '5':
                    rval |=  0x5;
                    break;
                case '6':
                    rval |=  0x6;
                    break;
                case '7':
                    rval |=  0x7;
                    break;
                case '8':
                    rval |=  0x8;
                    break;
                case '9':
                    rval |=  0x9;
                    break;
                case 'a':
                case 'A':
                    rval |=  0xA;
                    break;
                case 'b':
                case 'B':
                    rval |=  0xB;
                    break;
                case 'c':
                case 'C':
                    rval |=  0xC;
                    break;
                case 'd':
                case 'D':
                    rval |=  0xD;
                    break;
                case 'e':
                case 'E':
                    rval |=  0xE;
                    break;
                case 'f':
                case 'F':
                    rval |=  0xF;
                    break;
                // Any character that is not a hex digit fails the whole parse with 0.
                default:
                    return 0;
            }
            c = sci.next();
        }
        return rval;
    }

    /**
     * Compares this object with the specified object for order.
     * Returns a negative integer, zero, or a positive integer
     * as this object is less than, equal to, or greater than the
     * specified object.<p>
     *
     * @return a negative integer, zero, or a positive integer as this
     * object is less than, equal to, or greater than the specified object.
     * @throws ClassCastException if the specified object's type prevents
     * it from being compared to this Object.
     */
    @Override
    public final int compareTo(Object obj) {
        // Throws ClassCastException for anything that is not a Handle.
        return this.compareValue((Handle)obj);
    }


}
