package unnamed;

/**
 * Diese Klasse erzeugt eine RadialHatch
 */

public final class HatchFactory extends SatBodyBase {
    /**
     * Each call returns a new RadialHatch instance.
     */
    @Override
    protected final HatchBase createInner() {
        return new RadialHatch();
    }
}
