package unnamed;

import java.awt.Graphics2D;

/**
 * A HintApplier implementation which does nothing at all.
 */
final class NoOpHintApplier implements HintApplier {
    /**
     * Does nothing.
     *
     * @param graphics ignored
     */
    @Override
    public final void apply(Graphics2D graphics) {
    }

    /**
     * Does nothing.
     *
     * @param graphics ignored
     */
    @Override
    public final void revert(Graphics2D graphics) {
    }
}
