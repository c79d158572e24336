/*
 * PathIterator over no segments that keeps only a winding rule. isDone is true from the start,
 * next does nothing, and both currentSegment overloads throw IllegalPathStateException, so loops
 * that check isDone first never read a segment.
 */
package unnamed;

import java.awt.geom.IllegalPathStateException;
import java.awt.geom.PathIterator;

final class EmptyPathIterator implements PathIterator {

    /** Winding rule. */
    private final int windingRule;

    EmptyPathIterator(final int windingRule) {
        this.windingRule = windingRule;
    }

    @Override
    public final int getWindingRule() {
        return windingRule;
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final void next() {
        // Nothing to do here
    }

    @Override
    public final int currentSegment(final float[] coords) {
        throw new IllegalPathStateException("Path has no segments!");
    }

    @Override
    public final int currentSegment(final double[] coords) {
        throw new IllegalPathStateException("Path has no segments!");
    }

}
