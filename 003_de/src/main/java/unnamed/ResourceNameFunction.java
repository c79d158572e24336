/*
 * Maps a ResourceInfo to its getName, which CompositeResourceInfo uses to build its joined name.
 */
package unnamed;

final class ResourceNameFunction implements Function {
    ResourceNameFunction() {
    }

    @Override
    public final Object apply(final Object p) {
        return ((ResourceInfo) p).getName();
    }

}
