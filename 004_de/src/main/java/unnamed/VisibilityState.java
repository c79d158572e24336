package unnamed;

import java.util.Collection;
import java.util.HashMap;

/**
 * This class contains the visibility state of the balloon tip. The tip is only
 * visible, if all state variables are true.
 */
public final class VisibilityState {
	/** This contains all attached variables. */
	HashMap states;

	/**
	 * Constructor for VisibilityState.
	 * 
	 * @param owner
	 *            the balloon tip whose visibility is controlled
	 */
	protected VisibilityState(final BalloonTip owner) {
		this.owner = owner;
		this.states = new HashMap();
	} // VisibilityState

	/**
	 * Set the state of the state variable to the given value.
	 * 
	 * @param key
	 *            the name of the state variable
	 * @param value
	 *            the value of the variable
	 */
	public final void setState(final String key, final Boolean value) {
		boolean flag = true;
		this.states.put(key, value);
		boolean state = false;

		for (Object aState : states.values()) {
			state = (Boolean) aState;
			if (!state) {
				flag = false;
				break;
			}
		}

		owner.setTipVisible(flag);
	} // setState

	private BalloonTip owner;
} // class VisibilityState
