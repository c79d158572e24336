package unnamed;

import java.awt.Graphics2D;

/**
 * Interface for a class which applies certain hints to a Graphics2D object,
 * and reverts those changes later on.
 */
public interface HintApplier {
    /**
     * A HintApplier instance which does nothing at all.
     */
    HintApplier NONE = new NoOpHintApplier();

    /**
     * Apply the hints to the graphics object.
     *
     * @param graphics the graphics object to work on
     */
    void apply(Graphics2D graphics);

    /**
     * Restore the hints to original state.
     *
     * @param graphics the graphics object to work on
     */
    void revert(Graphics2D graphics);
}
