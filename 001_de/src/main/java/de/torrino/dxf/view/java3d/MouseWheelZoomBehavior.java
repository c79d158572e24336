/*
 * Wheel zoom that either narrows or widens a View's field of view or, when built from a canvas,
 * applies a uniform scale of zoomStep raised to the wheel count. Rapid events are multiplied as in
 * the Z-move wheel behaviour, here with a 150 ms scale.
 */
package de.torrino.dxf.view.java3d;

import java.awt.event.InputEvent;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.View;

public class MouseWheelZoomBehavior extends MouseDragBehavior
{
    private double zoomStep = 1.01;
    private View view;
    private long lastWhen = 0;
    private long timeScale = 150;   // speed up when events flood in less than specified
    private double initialFieldOfView;

    public MouseWheelZoomBehavior(View view) {
        super(0, 0, 0);
        this.view = view;
        // The eyepoint policy is set so that field-of-view changes take effect, and the starting
        // angle is kept for reset.
        view.setWindowEyepointPolicy(View.RELATIVE_TO_FIELD_OF_VIEW);
        initialFieldOfView = view.getFieldOfView();
    }

    public MouseWheelZoomBehavior(Canvas3D canvas) {
        super(0, 0, 0);
        setComponent(canvas);
    }

    public void applyDragTransformation(InputEvent event, int x, int y, int dx, int dy) {
        long tdiff = event.getWhen() - lastWhen;
        lastWhen = event.getWhen();
        int multiplier = (int) (timeScale / (tdiff + 6)) + 1;
        dy *= multiplier;
        if (view != null) {
            double fov = view.getFieldOfView();
            // fovFactor equals fov up to 90 degrees and pi minus fov above it; with zoomStep 1.01,
            // fov pi/4 and dy 1, the change is about -0.0078 radians.
            double fovFactor = Math.PI/2 - Math.abs(Math.PI/2 - fov);
            double deltaFov = dy * fovFactor * (1 - zoomStep) / zoomStep;
            double newFov = fov + deltaFov;
            view.setFieldOfView(newFov);
        } else {
            Transform3D motion = new Transform3D();
            // dy 3 gives a scale of 1.01^3, about 1.0303.
            motion.setScale(Math.pow(zoomStep, dy));
            applyTransformation(motion, isAbsolute());
        }
    }

    public double getZoomStep() {
        return zoomStep;
    }

    public void setZoomStep(double zoomStep) {
        this.zoomStep = zoomStep;
    }

    /**
     * Takes degrees and uses the view given to the first constructor.
     */
    public void setViewAngle(double angle) {
        view.setFieldOfView(Math.toRadians(angle));
    }

    public void scaleZoom(double factor) {
        double angle = Math.abs(Math.PI/2 - view.getFieldOfView());
    }

    public void reset() {
        if (view != null) {
            view.setFieldOfView(initialFieldOfView);
        } else {
            applyTransformation(new Transform3D(), true);
        }
    }
}
