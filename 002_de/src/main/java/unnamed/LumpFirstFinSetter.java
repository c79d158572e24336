package unnamed;

/**
 * Generic callback to initialize the firstFin property
 */
final class LumpFirstFinSetter implements EntityCallback {
    private SatLump lump;

    /**
     * Runs when the referenced entity is resolved; a non-SatFin entity throws ClassCastException.
     */
    LumpFirstFinSetter(SatLump lump) {
        this.lump = lump;
    }

    @Override
    public final void accept(Entity entity) {
        this.lump.firstFin = (SatFin) entity;
    }
}
