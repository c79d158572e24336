/*
 * Wheel behaviour that converts each wheel step into a Z translation of step units, moving faster
 * when events arrive close together.
 */
package de.torrino.dxf.view.java3d;

import java.awt.event.InputEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

public class MouseWheelMoveZBehavior extends MouseDragBehavior
{
    private double step = 0.005;
    private long lastWhen = 0;
    private long timeScale = 250;  // speed up when events flood in less than specified

    public MouseWheelMoveZBehavior() {
        super(0, 0, 0);
    }

    public void applyDragTransformation(InputEvent event, int x, int y, int dx, int dy) {
        long tdiff = event.getWhen() - lastWhen;
        lastWhen = event.getWhen();
        // Integer division boosts fast scrolling: a 0 ms gap gives 250/6+1 = 42, a 100 ms gap
        // gives 250/106+1 = 3, and gaps from 245 ms on give 1.
        int multiplier = (int) (timeScale / (tdiff + 6)) + 1;
        dy *= multiplier;
        Transform3D motion = new Transform3D();
        motion.set(new Vector3d(0.0, 0.0, isTransformingView() ? -dy * step : dy * step));
        applyTransformation(motion, isAbsolute());
    }

    public void setStep(double step) {
        this.step = step;
    }

    public double getStep() {
        return step;
    }
}
