/*
 * Mouse-drag behaviour that turns pixel drags into XY translation steps of 0.001 units per pixel,
 * with both signs flipped in view mode.
 */
package de.torrino.dxf.view.java3d;

import java.awt.event.InputEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

public class MouseTranslateXYBehavior extends MouseDragBehavior
{
    private double scale = 0.001;

    public MouseTranslateXYBehavior() {
        super(2, 0, 128);
        addButton(1, 64, 128);
    }

    public void applyDragTransformation(InputEvent event, int x, int y, int dx, int dy) {
        Transform3D motion = new Transform3D();
        motion.set(isTransformingView() ?
                new Vector3d(-dx * scale,  dy * scale, 0.0) :
                new Vector3d( dx * scale, -dy * scale, 0.0));
        applyTransformation(motion, isAbsolute());
    }

    /**
     * Scales by ten and truncates: x=5 becomes dx=50, a 0.05 step, and values under 0.1 become
     * zero.
     */
    public void addTranslation(double x, double y) {
        applyDragTransformation(null, 0, 0, (int) (x*10), (int) (y*-10));
    }
}
