/*
 * Supplier that builds a new SubshellNode on every get call.
 */
package unnamed;

final class DefaultFactory implements Supplier {
    @Override
    public final Object get() {
        return new SubshellNode();
    }
}
