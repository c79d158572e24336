package de.torrino.dxf.view.java3d;

import de.torrino.trafo.Matrix4X4;
import de.torrino.trafo.Quaternion;
import de.torrino.trafo.Vector3D;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.swing.KeyStroke;

/**
 * Rotates the registered transform groups like a trackball: a drag turns the ball, whose center
 * is the center of the canvas, from the point under the press to the point under the mouse. The
 * whole rotation is kept as a {@link Quaternion} and applied absolutely.
 */
public class QuaternionRotateBehavior extends MouseDragBehavior {
    /** The accumulated rotation. */
    Quaternion quaternion = new Quaternion();

    private double centerX;
    private double centerY;
    private double ballRadius = 1;

    /**
     * Rotates the quaternion by the given angles (degrees) around the y axis (for x) and the x
     * axis (for y).
     */
    private final class RotXYKeyMapper extends KeyMapper {
        private final int stepX;
        private final int stepY;

        RotXYKeyMapper(final KeyStroke keyStroke, final int x, final int y) {
            super(keyStroke);
            stepX = x;
            stepY = y;
        }

        public final void invoke(final KeyEvent keyEvent) {
            rotate(axisRotation(0, 1, 0, stepX).mult(axisRotation(1, 0, 0, stepY)));
        }
    }

    /** Rotates the quaternion by the given angle (degrees) around the z axis. */
    private final class RotZKeyMapper extends KeyMapper {
        private final int step;

        RotZKeyMapper(final KeyStroke keyStroke, final int z) {
            super(keyStroke);
            step = z;
        }

        public final void invoke(final KeyEvent keyEvent) {
            rotate(axisRotation(0, 0, 1, step));
        }
    }

    /** Turns the view to look along one axis, see {@link #reset(char)}. */
    private final class ResetDirectionKeyMapper extends KeyMapper {
        private final char axis;

        ResetDirectionKeyMapper(final KeyStroke keyStroke, final char axis) {
            super(keyStroke);
            this.axis = axis;
        }

        public final void invoke(final KeyEvent keyEvent) {
            reset(axis);
        }
    }

    public QuaternionRotateBehavior(final Canvas3D canvas) {
        super(MouseEvent.BUTTON1, 0, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        setAbsolute(true);
        setComponent(canvas);
        setSize(canvas.getSize());
        canvas.addComponentListener(new ResizeAdapter(this));
    }

    /**
     * Sets the size of the component: the ball fills it.
     */
    public void setSize(final Dimension size) {
        centerX = size.width / 2.0;
        centerY = size.height / 2.0;
        ballRadius = Math.max(1, Math.min(size.width, size.height) / 2.0);
    }

    /** The radius of the trackball in pixels. */
    public double getBallRadius() {
        return ballRadius;
    }

    public void setQuaternion(final Quaternion q) {
        quaternion = new Quaternion(q);
        applyQuaternion();
    }

    public void applyStartTransformation(final InputEvent event, final int x, final int y) {
        informDragListeners(true);
    }

    public void applyDragTransformation(final InputEvent event, final int x, final int y, final int dx, final int dy) {
        if (dx != 0 || dy != 0) {
            final Vector3D from = toBall(x - dx, y - dy);
            // The quaternion of two unit vectors turns by twice their angle, so the half-way
            // vector is used to turn the ball exactly from one point to the other.
            final Vector3D halfWay = from.plus(toBall(x, y));
            if (halfWay.length() > 0) {
                rotate(new Quaternion(from, halfWay));
            }
        }
    }

    public void applyEndTransformation(final InputEvent event, final int x, final int y, final int dx, final int dy, final boolean bDragged) {
        if (bDragged) {
            applyDragTransformation(event, x, y, dx, dy);
        }
        informDragListeners(false);
    }

    /** Sets the rotation back to the identity. */
    public void reset() {
        reset('z');
    }

    /**
     * Turns the rotation so that the given axis points to the viewer: 'x', 'y', 'z' for the
     * positive axes, 'X', 'Y', 'Z' for the negative ones.
     */
    public void reset(final char axis) {
        switch (axis) {
        case 'x':
            quaternion = axisRotation(0, 1, 0, -90);
            break;
        case 'X':
            quaternion = axisRotation(0, 1, 0, 90);
            break;
        case 'y':
            quaternion = axisRotation(1, 0, 0, 90);
            break;
        case 'Y':
            quaternion = axisRotation(1, 0, 0, -90);
            break;
        case 'Z':
            quaternion = axisRotation(0, 1, 0, 180);
            break;
        default:
            quaternion = new Quaternion();
            break;
        }
        applyQuaternion();
    }

    public void addRotXYKeyMapper(final KeyStroke keyStroke, final int x, final int y) {
        addKeyMapper(new RotXYKeyMapper(keyStroke, x, y));
    }

    public void addRotZKeyMapper(final KeyStroke keyStroke, final int z) {
        addKeyMapper(new RotZKeyMapper(keyStroke, z));
    }

    public void addResetDirectionKeyMapper(final KeyStroke keyStroke, final char axis) {
        addKeyMapper(new ResetDirectionKeyMapper(keyStroke, axis));
    }

    /**
     * Binds the numeric pad around 5 to rotations by the given steps, like
     * {@link #addNumpadCenterMapper}; with keptLocked 5 resets the rotation.
     */
    public void addNumpadCenterRotXYMapper(final int modifiers, final int stepX, final int stepY, final boolean keptLocked) {
        addRotXYKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, modifiers), -stepX, stepY);
        addRotXYKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, modifiers), 0, stepY);
        addRotXYKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, modifiers), stepX, stepY);
        addRotXYKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, modifiers), -stepX, 0);
        addRotXYKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, modifiers), stepX, 0);
        addRotXYKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, modifiers), -stepX, -stepY);
        addRotXYKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, modifiers), 0, -stepY);
        addRotXYKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, modifiers), stepX, -stepY);
        if (keptLocked) {
            addResetKeyMapper(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, modifiers));
        }
    }

    /** Adds the rotation q after the current one. */
    private void rotate(final Quaternion q) {
        quaternion = q.mult(quaternion);
        applyQuaternion();
    }

    private void applyQuaternion() {
        final Matrix4X4 m = quaternion.getMatrix();
        final Transform3D t = new Transform3D(m.getComponents());
        if (isTransformingView()) {
            // moving the view turns the other way round
            t.transpose();
        }
        applyTransformation(t, true);
    }

    /** The point of the unit ball under the given canvas position. */
    private Vector3D toBall(final int x, final int y) {
        final double vx = (x - centerX) / ballRadius;
        final double vy = (centerY - y) / ballRadius;
        final double d2 = vx * vx + vy * vy;
        if (d2 > 1) {
            final double d = Math.sqrt(d2);
            return new Vector3D(vx / d, vy / d, 0);
        }
        return new Vector3D(vx, vy, Math.sqrt(1 - d2));
    }

    /** The rotation by the given angle (degrees) around the unit axis (ax, ay, az). */
    private static Quaternion axisRotation(final double ax, final double ay, final double az, final double degrees) {
        final double half = Math.toRadians(degrees) / 2;
        final double s = Math.sin(half);
        return new Quaternion(ax * s, ay * s, az * s, Math.cos(half));
    }
}
