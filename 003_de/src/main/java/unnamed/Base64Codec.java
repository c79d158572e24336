package unnamed;

import java.util.Arrays;
import java.util.Base64;

/**
 * Base64 groups for Base64OutputStream: three bytes to four characters and back, through
 * java.util.Base64.
 */
final class Base64Codec {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private static final byte[] DECODABET = new byte[128];

    static {
        // -9 marks an invalid character, -5 white space to skip, -1 the padding '='.
        Arrays.fill(DECODABET, (byte) -9);
        DECODABET[' '] = DECODABET['\t'] = DECODABET['\n'] = DECODABET['\r'] = -5;
        DECODABET['='] = -1;
        for (int i = 0; i < ALPHABET.length(); i++) {
            DECODABET[ALPHABET.charAt(i)] = (byte) i;
        }
    }

    private Base64Codec() {
    }

    static byte[] getDecodabet(final int options) {
        return DECODABET;
    }

    /**
     * Encodes the first numSigBytes (1 to 3) bytes of source into b4, padded with '='.
     */
    static byte[] encode3to4(final byte[] b4, final byte[] source, final int numSigBytes, final int options) {
        final byte[] encoded = Base64.getEncoder().encode(Arrays.copyOf(source, numSigBytes));
        System.arraycopy(encoded, 0, b4, 0, 4);
        return b4;
    }

    /**
     * Decodes four characters of source into destination and returns the number of bytes (1 to 3).
     */
    static int decode4to3(final byte[] source, final int srcOffset, final byte[] destination, final int destOffset, final int options) {
        final byte[] decoded = Base64.getDecoder().decode(Arrays.copyOfRange(source, srcOffset, srcOffset + 4));
        System.arraycopy(decoded, 0, destination, destOffset, decoded.length);
        return decoded.length;
    }
}
