/*
 * One boolean check over a painter, two doubles, a flag, an int and a progress listener.
 */
package unnamed;

public interface EntityPredicate {
    boolean accept(Painter painter, double d, double d1, boolean flag, int i, ProgressListener progress);
}
