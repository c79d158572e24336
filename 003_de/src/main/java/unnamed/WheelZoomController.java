/*
 * Turns mouse wheel steps into zoom calls on a drawing view, centred either on the cursor or on
 * the middle of the view. Each step takes a factor chosen by the exact held modifier mask and
 * raises it to the wheel rotation times the direction sign. A burst of wheel events switches the
 * view into reducing mode once and starts a WheelZoomTask. That task reads lastWheelMillis,
 * settleDelayMillis and animationThread from this object to end the burst.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Map;

public final class WheelZoomController implements MouseWheelListener {
    /**
     * Twelve steps double the scale. Ctrl multiplies by about 1.26, Shift by about 1.0145,
     * Ctrl+Alt by about 2.52 and Shift+Alt by about 1.0036.
     */
    private static final double ZOOM_STEP = Math.pow(2.0, 1.0/12.0);
    final DrawingView canvas;
    private final boolean zoomAtCursor;
    private boolean enabled = true;
    long settleDelayMillis = 800L;
    long lastWheelMillis;
    Thread animationThread;
    private int direction = -1;
    // zoom factor per wheel step keyed by modifier mask, the null key holds the default
    private final Map modifierFactors = new HashMap();

    public WheelZoomController(DrawingView canvas) {
        this(canvas, true);
    }

    public WheelZoomController(DrawingView canvas, boolean zoomAtCursor) {
        this.canvas = canvas;
        this.zoomAtCursor = zoomAtCursor;
        modifierFactors.put(null, new Double(ZOOM_STEP));
        modifierFactors.put(new Integer(KeyEvent.CTRL_DOWN_MASK), new Double(Math.pow(ZOOM_STEP, 4.0)));
        modifierFactors.put(new Integer(KeyEvent.SHIFT_DOWN_MASK), new Double(Math.pow(ZOOM_STEP, 1.0/4.0)));
        modifierFactors.put(new Integer(KeyEvent.CTRL_DOWN_MASK|KeyEvent.ALT_DOWN_MASK), new Double(Math.pow(ZOOM_STEP, 16.0)));
        modifierFactors.put(new Integer(KeyEvent.SHIFT_DOWN_MASK|KeyEvent.ALT_DOWN_MASK), new Double(Math.pow(ZOOM_STEP, 1.0/16.0)));
    }

    private double factorFor(MouseEvent event) {
        // getModifiersEx must match a key exactly, so Ctrl+Shift, or any held mouse button, falls
        // back to the default step.
        Integer modifiers = new Integer(event.getModifiersEx());
        Double d;
        if((d = (Double)modifierFactors.get(modifiers)) == null)
            d = (Double)modifierFactors.get(null);
        return d.doubleValue();
    }

    @Override
    public final void mouseWheelMoved(MouseWheelEvent event) {
        // A settleDelayMillis of 0 or less skips the burst task, so reducing mode is never
        // switched on, but the zoom itself still happens.
        if(enabled) {
            // The first event of a burst starts one task and puts the canvas into reducing mode.
            // Each later event only moves the timestamp the task waits on.
            if(settleDelayMillis > 0L)
                synchronized(this) {
                    if(animationThread == null) {
                        animationThread = new Thread(new WheelZoomTask(this));
                        canvas.setReducing(true);
                        animationThread.start();
                    }
                    lastWheelMillis = System.currentTimeMillis();
                }
            // With the default direction of -1, a rotation of 2 and no modifiers gives 2^(-2/12),
            // about 0.891. The centre uses integer halves, so a width of 101 gives x = 50.
            if(zoomAtCursor)
                canvas.zoomAt(Math.pow(factorFor(event), direction * event.getWheelRotation()), event.getPoint(), false);
            else
                canvas.zoomAt(Math.pow(factorFor(event), direction * event.getWheelRotation()), new Point(canvas.getCanvasSize().width / 2, canvas.getCanvasSize().height / 2), false);
        }
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setDirection(boolean zoomIn) {
        direction = zoomIn ? 1 : -1;
    }

    /**
     * Returns false until setDirection(true) is called.
     */
    public final boolean isZoomingIn() {
        return direction > 0;
    }
}
