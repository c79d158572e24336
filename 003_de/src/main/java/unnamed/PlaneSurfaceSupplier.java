package unnamed;

/**
 * A {@link Supplier} that creates a new {@link PlaneSurface} on each call.
 */
final class PlaneSurfaceSupplier implements Supplier {
    /**
     * Gets a new instance of a {@link PlaneSurface}.
     * @return a new {@link PlaneSurface}
     * @see Supplier#get()
     */
    public final Object get() { return new PlaneSurface(); }
}
