package unnamed;

/**
 * Diese Subklasse der DelegatingNode verwendet einen Arc als Kurvengeometrie.
 */
public final class DelegatingFactory extends DelegatingNode {
    @Override
    protected final NodeCollector createDelegate() {
        return new Arc();
    }
}
