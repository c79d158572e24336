package de.torrino.dxf.view.standard;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Map;

/**
 * This AWT listener is intended to be installed on the
 * viewport for automatically handling scaling based on
 * the mouse wheel.<br>
 * It can be enabled / disabled and the wheel direction can
 * be changed.
 * <p/>
 * A mouse wheel move with no modifiers zooms by a factor of
 * 2^(1/12), so twelve clicks double or halve the scale.
 * Pressing the control key zooms by 4 times this step, the
 * shift key by a quarter of it; control and alt together give
 * 16 times the step, shift and alt together a sixteenth.
 * When no wheel event has happened for some time then a
 * re-paint of all drawing elements is invoked.
 *
 */
public class MouseWheelHandler implements MouseWheelListener {
	/**
	 * This is the default increase/decrease factor for all
	 * scale operations
	 */
	private static final double DEFAULT_ZOOM_FACTOR = Math.pow(2.0, 0.25/3.0);
	/**
	 * The exponential increase when pressing modifier
	 * keys; this makes the zoom steps four times as large
	 * (or a quarter as large) as the default step
	 */
	private static final int MODIFIER_STEPPING = 4;
	/**
	 * Default for {@link #redrawAfterWheelClickDuration}, in milliseconds
	 */
	private static final long REDRAW_AFTER_WHEEL_CLICK_DURATION = 800;

	/**
	 * The viewport container used to set the mouse listener
	 */
	private final ModelController modelController;
	/**
	 * Indicates if this wheel handler is enabled
	 */
	private boolean enabled = true;
	/**
	 * @see #getRedrawAfterWheelClickDuration
	 */
	private long redrawAfterWheelClickDuration = REDRAW_AFTER_WHEEL_CLICK_DURATION;
	/**
	 * This is the multiplicator applied to the wheel rotation;
	 * -1 for the normal direction, 1 for the inverted one.
	 */
	private int wheelMult = -1;
	/**
	 * Zoom factors per extended modifier mask; the {@code null} key holds the default
	 */
	private Map multiplicators = new HashMap();
	/**
	 * Last time the mouse wheel moved
	 */
	private long lastWheelEvent;
	/**
	 * Thread responsible for restoring unreduced draw mode
	 */
	private Thread unreducedDrawRestoreThread;

	/**
	 * Standard constructor
	 *
	 * @param modelController the container where this listener should be installed
	 */
	public MouseWheelHandler(ModelController modelController) {
		super();
		this.modelController = modelController;
		// The null key holds the fallback factor for any modifier combination without its own
		// entry.
		multiplicators.put(null, new Double(DEFAULT_ZOOM_FACTOR));
		// Factors: plain 2^(1/12) ≈ 1.059, ctrl 2^(1/3) ≈ 1.26, shift 2^(1/48), ctrl+alt 2^(4/3) ≈
		// 2.52, shift+alt 2^(1/192).
		multiplicators.put(new Integer(InputEvent.CTRL_DOWN_MASK), new Double(Math.pow(DEFAULT_ZOOM_FACTOR, MODIFIER_STEPPING)));
		multiplicators.put(new Integer(InputEvent.SHIFT_DOWN_MASK), new Double(Math.pow(DEFAULT_ZOOM_FACTOR, 1.0/MODIFIER_STEPPING)));
		multiplicators.put(new Integer(InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK), new Double(Math.pow(DEFAULT_ZOOM_FACTOR, (double)MODIFIER_STEPPING*MODIFIER_STEPPING)));
		multiplicators.put(new Integer(InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK), new Double(Math.pow(DEFAULT_ZOOM_FACTOR, 1.0/((double)MODIFIER_STEPPING*MODIFIER_STEPPING))));
	}

	/**
	 * Calculates the multiplication factor for a mouse event e
	 *
	 * @param e the source of the wheel event
	 * @return the factor to be used
	 */
	private double getMultiplicator(MouseEvent e) {
		// Lookup is by the exact extended mask, including held mouse buttons. So ctrl+shift, or
		// ctrl with a pressed button, falls back to the default factor.
		Integer modifiers = new Integer(e.getModifiersEx());
		Double mult = (Double)multiplicators.get(modifiers);
		if (mult == null) {
			mult = (Double)multiplicators.get(null);
		}
		return mult.doubleValue();
	}

	/**
	 * This invokes the implicit entered scale action based on
	 * the mouse wheel rotation.
	 * For a turn with no modifier keys pressed, this is a factor of
	 * 2^(1/12) per wheel click.<br>
	 * With the ctrl key pressed the step is 4 times this amount,
	 * with the shift key a quarter of it.
	 * With ctrl and alt pressed the step is 16 times the amount,
	 * with shift and alt a sixteenth of it.
	 *
	 * @param e details of the wheel event
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (enabled) {
			// A duration of 0 or less zooms without switching to reduced drawing and without
			// adding history marks.
			if (redrawAfterWheelClickDuration > 0) {
				synchronized (this) {
					// One restore thread serves a whole burst of wheel events. Later events only
					// move lastWheelEvent forward.
					if (unreducedDrawRestoreThread == null) {
						unreducedDrawRestoreThread = new Thread(new Runnable() {
							public void run() {
								long timeToSleep = redrawAfterWheelClickDuration;
								while (true) {
									try {
										// The duration is re-read on each pass, so a changed value
										// takes effect at the next wake-up.
										Thread.sleep(timeToSleep);
									} catch (InterruptedException e) {
										// An interrupt does not end the thread; it only makes the
										// quiet-time check happen earlier.
										e.printStackTrace();
									}
									long duration;
									synchronized (MouseWheelHandler.this) {
										duration = System.currentTimeMillis()-lastWheelEvent;
										if (duration >= redrawAfterWheelClickDuration) {
											synchronized (modelController) {
												// Adds one history mark per burst, after restoring
												// full drawing. The wheel zoom calls themselves never
												// report finished.
												modelController.setReducedDrawing(false);
												modelController.addHistoryMark();
												// Cleared so that the next wheel event starts a new
												// thread.
												unreducedDrawRestoreThread = null;
											}
											break;
										}
									}
									// Sleeps only for the remaining quiet time. E.g. 800 ms with
									// the last event 300 ms ago sleeps 500 ms more.
									timeToSleep = redrawAfterWheelClickDuration-duration;
								}
							}
						});
						// Reduced drawing is switched on before the first zoom of a burst.
						modelController.setReducedDrawing(true);
						unreducedDrawRestoreThread.start();
					}
					lastWheelEvent = System.currentTimeMillis();
				}
			}
			// AWT reports positive rotation for turning towards the user. With the normal
			// multiplier -1, three such plain clicks scale by 2^(-3/12) ≈ 0.84, zooming out.
			modelController.scaleZoomAround(Math.pow(getMultiplicator(e), wheelMult*e.getWheelRotation()), e.getPoint(), false);
		}
	}

	/**
	 * Checks if this mouse wheel listener is enabled
	 *
	 * @return true, if the wheel is enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Setter for the new enabled state of this wheel mouse listener
	 *
	 * @param enabled the new enabled state, false disables this listener
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
     * Setter for the direction of the mouse wheel
     *
     * @param inverted  {@code true} if the wheel direction
     *             should be inverted
     */
	public void setWheelDirectionMode(boolean inverted) {
		// 1 means inverted, -1 normal; getWheelDirectionMode relies on the sign.
		wheelMult = inverted ? 1 : -1;
    }

	/**
     * Getter for the current direction of the mouse wheel
     *
     * @return {@code true} iff the wheel direction is inverted
	 * @see #setWheelDirectionMode(boolean)
	 */
	public boolean getWheelDirectionMode() {
		return wheelMult > 0;
    }

	/**
	 * Getter for the time without further wheel events after which
	 * the drawing is restored to unreduced mode. A value of 0 or less
	 * disables switching to reduced drawing on wheel events.
	 *
	 * @return the duration, in milliseconds
	 */
	public long getRedrawAfterWheelClickDuration() {
		return redrawAfterWheelClickDuration;
	}

	/**
	 * Setter for the time without further wheel events after which
	 * the drawing is restored to unreduced mode. A value of 0 or less
	 * disables switching to reduced drawing on wheel events.
	 *
	 * @param redrawAfterWheelClickDuration the duration, in milliseconds
	 */
	public void setRedrawAfterWheelClickDuration(long redrawAfterWheelClickDuration) {
		this.redrawAfterWheelClickDuration = redrawAfterWheelClickDuration;
	}

}
