package unnamed;

import de.torrino.i18n.I18n;

/**
 * This class represents a flag of a bitset. You may have exactly
 * 32 bits ( 0 .. 31 ) to store booleans in a 32-bit integer.
 */
public final class BitFlag extends FeatureFlag {
    private final int bit;

    public BitFlag(final int p, final String name) {
        super(name);
        // Bit 31 gives the mask 1 << 31 = Integer.MIN_VALUE. isSet still works because it tests !=
        // 0.
        if (p < 0 || p > 31) {
            throw new IllegalArgumentException("Argument p has to be between 0 and 31, but " + p + " is used!");
        }
        bit = 1 << p;
    }

    public final int mask() {
        return bit;
    }

    public final String getLabel(final int flags) {
        return I18n.getString(flagName(isSet(flags)));
    }

    public final boolean isSet(final int flags) {
        return (flags & bit) != 0;
    }
}
