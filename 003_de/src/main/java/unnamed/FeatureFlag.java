/*
 * Keeps a name and builds flag strings from it: name "X" gives "X_ENABLED" or "X_DISABLED".
 */
package unnamed;

public abstract class FeatureFlag {
    private final String name;

    protected FeatureFlag(final String name) {
        this.name = name;
    }

    public final String flagName(final boolean b) {
        return this.name + (b ? "_ENABLED" : "_DISABLED");
    }
}
