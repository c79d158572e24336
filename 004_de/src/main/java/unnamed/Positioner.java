package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;

/**
 * A positioner is responsible for placing the balloon tip within a component.
 */
public abstract class Positioner {
	/**
	 * Attach the positioner to the balloon tip and do all necessary
	 * intialisation.
	 */
	public final void attach(final BalloonTip target) {
		this.target = target;
		this.target.addPropertyChangeListener("style", styleListener);
		refresh();
	} // attach

	/**
	 * Return the current location of the tip.
	 * 
	 * @return the location of the tip
	 */
	public abstract Point getLocation();

	/**
	 * Update the bounds of the balloon tip for the given bounds of the
	 * attached component.
	 * 
	 * @param bounds
	 *            the bounds of the attached component
	 */
	public abstract void updateBounds(Rectangle bounds);

	protected abstract void refresh();

	@Override
	protected void finalize() throws Throwable {
		if (target != null) {
			target.removePropertyChangeListener("style", styleListener);
		}
		super.finalize();
	} // finalize

	protected BalloonTip target = null;
	private PropertyChangeListener styleListener = new StyleListener(this);
} // class Positioner
