package unnamed;

/**
 * Diese Subklasse der DelegatingNode verwendet einen Arc als Kurvengeometrie.
 */
public final class DelegatingFactory extends DelegatingNode {
    @Override
    protected final SatCurveGeometry createDelegate() {
        return new Arc();
    }
}
