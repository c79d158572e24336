package unnamed;

/**
 * Generic callback to initialize the attribute property
 */
final class LumpAttributeSetter implements EntityCallback {
    private SatLump lump;

    /**
     * Runs when the referenced entity is resolved; a non-SatAttribute entity throws
     * ClassCastException.
     */
    LumpAttributeSetter(SatLump lump) {
        this.lump = lump;
    }

    @Override
    public final void accept(Entity entity) {
        this.lump.attribute = (SatAttribute) entity;
    }
}
