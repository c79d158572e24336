package de.torrino.dxf.view.java3d;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * Right drag without Shift, or Ctrl+left drag without Shift, moves along z.
 */
public class MouseMoveZBehavior extends MouseDragBehavior {
    private double step = 0.02;

    public MouseMoveZBehavior() {
        super(MouseEvent.BUTTON3, 0, InputEvent.SHIFT_DOWN_MASK);
        addButton(MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, InputEvent.SHIFT_DOWN_MASK);
    }

    /**
     * Calculate drag transformation, moving along the z axis.
     *
     * @param event InputEvent which catches what was dragged
     * @param x     current position
     * @param y     current position
     * @param dx    distance moved in horizontal axis
     * @param dy    distance moved in vertical axis
     */
    public void applyDragTransformation(InputEvent event, int x, int y, int dx, int dy) {

        // create transformation
        Transform3D t3d = new Transform3D();

        Vector3d v3d = new Vector3d();
        // dy=5 with step 0.02 moves 0.1 along z, with the sign flipped when transforming the view.
        // In absolute mode each step replaces the transform with this translation alone.
        v3d.set(new Vector3d(
                0,
                0,
                (isTransformingView() ? -dy : dy) * step));
        t3d.set(v3d);

        applyTransformation(t3d, isAbsolute());
    }

    public void setStep(double step) {
        this.step = step;
    }

    public double getStep() {
        return step;
    }
}

/*--- formatting block ---

        -------------------------------------

        editor default values

            Tab size      = 4
            TAb char      = spaces

          additional settings for vi

            shiftwidth  = 4
            softtabstop = 4
            expandtab   = true

          jEdit buffer local values

            :tabSize 4 :mode java:folding=explicit:maxLineLen=120:

    --- end of formatting block ---*/
