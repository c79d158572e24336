/*
 * Base for drawing views that own a FilteredMouseListener bound to themselves.
 */
package unnamed;

public abstract class AbstractCanvas implements DrawingView {
    protected final FilteredMouseListener drawHelper = new FilteredMouseListener(this);
}
