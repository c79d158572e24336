package unnamed;

/**
 * Generic callback to initialize the body property
 */
final class LumpBodySetter implements EntityCallback {
    private SatLump lump;

    /**
     * Runs when the referenced entity is resolved; a non-SatBody entity throws ClassCastException.
     */
    LumpBodySetter(SatLump lump) {
        this.lump = lump;
    }

    @Override
    public final void accept(Entity entity) {
        this.lump.body = (SatBody) entity;
    }
}
