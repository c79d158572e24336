/*
 * Combines mouse rotation, XY translation and Z movement into one scene-graph group whose
 * behaviours all write a single composed transform to the same transform groups. Each overridden
 * applyTransformation stores its own part in a shared field (rotateTransform, moveXYTransform or
 * moveZTransform). It then hands completeTransform's product of all three parts to the superclass
 * as an absolute transform, so whichever behaviour fires last still sets the full pose. A fourth,
 * plain rotation behaviour serves transform groups that should follow rotation alone.
 * TransformState snapshots the rotation quaternion and both move transforms and round-trips them
 * through a 36-number comma-separated string.
 */
package de.torrino.dxf.view.java3d;

import de.torrino.trafo.Quaternion;

import java.io.Serializable;
import java.util.StringTokenizer;

import javax.media.j3d.Bounds;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix4d;

public class MouseOrbitBehaviorGroup extends Group {
    /**
     * Latest rotation handed to the rotation override, held by reference; it is identity until the
     * first rotation arrives.
     */
    Transform3D rotateTransform = new Transform3D();
    /**
     * Cached inverse of rotateTransform, where null means stale; the rotation override clears it
     * on every rotation so the XY override recomputes it lazily on its next step.
     */
    Transform3D inverseRotateTransform = null;
    /**
     * Accumulated XY displacement; each drag step is premultiplied onto it, and the XY reset
     * replaces it with identity.
     */
    Transform3D moveXYTransform = new Transform3D();
    /**
     * Accumulated Z displacement, built up and reset the same way as the XY one.
     */
    Transform3D moveZTransform = new Transform3D();

    private QuaternionRotateBehavior absoluteRotationBehavior;
    private QuaternionRotateBehavior rotationBehavior;
    private MouseTranslateXYBehavior moveXYBehavior;
    private MouseMoveZBehavior moveZBehavior;

    /**
     * Selects the composition order in completeTransform and whether XY steps are rotated back; it
     * is assigned at the end of the constructor and read only when a behaviour fires.
     */
    boolean transformingView;

    public MouseOrbitBehaviorGroup(final Canvas3D canvas, boolean transformingView) {
        rotationBehavior = new QuaternionRotateBehavior(canvas) {
            // Ignores the absolute flag: the rotation is recorded, then the full composed
            // transform is applied absolutely so that earlier moves are kept.
            protected final void applyTransformation(Transform3D transform, boolean absolute) {
                inverseRotateTransform = null;
                rotateTransform = transform;
                super.applyTransformation(
                        completeTransform(transform, moveXYTransform, moveZTransform),
                        true);
            }
        };
        rotationBehavior.setTransformingView(transformingView);
        addChild(rotationBehavior);

        // Not overridden, so transform groups registered with absolute=true receive only this
        // behaviour's own rotation, with no moves composed in.
        absoluteRotationBehavior = new QuaternionRotateBehavior(canvas);
        absoluteRotationBehavior.setTransformingView(transformingView);
        addChild(absoluteRotationBehavior);

        moveXYBehavior =
                new MouseTranslateXYBehavior() {
                    {
                        setAbsolute(true);
                        setComponent(canvas);
                    }
                    protected final void applyTransformation(Transform3D transform, boolean absolute) {
                        // rotate displacement
                        if (!MouseOrbitBehaviorGroup.this.transformingView) {
                            // Outside view mode the drag step d is conjugated to R⁻¹·d·R; since
                            // completeTransform then forms Z·R·XY, R·R⁻¹·d·R·XY reduces to d·R·XY,
                            // so the step acts after the rotation and follows the screen axes.
                            if (inverseRotateTransform == null) {
                                inverseRotateTransform = new Transform3D();
                                inverseRotateTransform.invert(rotateTransform);
                            }
                            transform.mul(transform, rotateTransform);
                            transform.mul(inverseRotateTransform, transform);
                        }
                        // Premultiplying stacks the new step on the earlier ones; a 0.1 step after
                        // a 0.2 step gives a total XY shift of 0.3.
                        moveXYTransform.mul(transform, moveXYTransform);
                        super.applyTransformation(
                                completeTransform(rotateTransform, moveXYTransform, moveZTransform),
                                true);
                    }
                    public final void reset() {
                        moveXYTransform = new Transform3D();
                        super.reset();
                    }
                };
        moveXYBehavior.setTransformingView(transformingView);
        addChild(moveXYBehavior);

        moveZBehavior =
                new MouseMoveZBehavior() {
                    {
                        setAbsolute(true);
                        setComponent(canvas);
                    }
                    protected final void applyTransformation(Transform3D transform, boolean absolute) {
                        // Z steps accumulate the same way as XY steps, but without conjugation by
                        // the rotation.
                        moveZTransform.mul(transform, moveZTransform);
                        super.applyTransformation(
                                completeTransform(rotateTransform, moveXYTransform, moveZTransform),
                                true);
                    }
                    public final void reset() {
                        moveZTransform = new Transform3D();
                        super.reset();
                    }
                };
        moveZBehavior.setTransformingView(transformingView);
        addChild(moveZBehavior);

        this.transformingView = transformingView;
    }

    /**
     * Transform3D.mul(a, b) stores a·b. In view mode the result is R·XY·Z, so on a point Z acts
     * first and the rotation last. Otherwise it is Z·R·XY, so the XY shift is applied before the
     * rotation and Z moves along the fixed z axis after it.
     */
    protected Transform3D completeTransform(Transform3D rotate, Transform3D moveXY, Transform3D moveZ) {
        Transform3D t = new Transform3D();
        if (transformingView) {
            t.mul(moveXY, moveZ);
            t.mul(rotate, t);
        } else {
            t.mul(rotate, moveXY);
            t.mul(moveZ, t);
        }
        return t;
    }

    public void addTransformGroup(TransformGroup tfmGroup) {
        addTransformGroup(tfmGroup, false);
    }

    /**
     * Non-absolute groups are registered with all three composing behaviours, which is what lets
     * each of them overwrite the group with the full composed pose.
     */
    public void addTransformGroup(TransformGroup tfmGroup, boolean absolute) {
        if (absolute) {
            this.absoluteRotationBehavior.addTransformGroup(tfmGroup);
        } else {
            this.rotationBehavior.addTransformGroup(tfmGroup);
            this.moveXYBehavior.addTransformGroup(tfmGroup);
            this.moveZBehavior.addTransformGroup(tfmGroup);
        }
    }

    /**
     * All four behaviours get the same bounds, so each one is scheduled only while those bounds
     * intersect the view's activation region.
     */
    public void setSchedulingBounds(Bounds bounds) {
        this.absoluteRotationBehavior.setSchedulingBounds(bounds);
        this.rotationBehavior.setSchedulingBounds(bounds);
        this.moveXYBehavior.setSchedulingBounds(bounds);
        this.moveZBehavior.setSchedulingBounds(bounds);
    }

    /**
     * Both rotation behaviours are reset about the given axis character, then both move behaviours
     * return to identity through their overriding reset methods.
     */
    public void reset(char axis) {
        this.absoluteRotationBehavior.reset(axis);
        this.rotationBehavior.reset(axis);
        this.moveXYBehavior.reset();
        this.moveZBehavior.reset();
    }

    public QuaternionRotateBehavior getRotationBehavior() {
        return rotationBehavior;
    }

    public MouseTranslateXYBehavior getMoveXYBehavior() {
        return moveXYBehavior;
    }

    public MouseMoveZBehavior getMoveZBehavior() {
        return moveZBehavior;
    }

    /**
     * The move transforms are copied so later drags do not alter the snapshot; the quaternion is
     * passed on as the rotation behaviour holds it.
     */
    public TransformState getState() {
        return new TransformState(rotationBehavior.quaternion, new Transform3D(moveXYTransform),
                new Transform3D(moveZTransform));
    }

    /**
     * Moves are stored first, so if setting a quaternion makes the rotation override fire, it
     * composes the restored moves rather than the old ones. Both rotation behaviours receive the
     * same quaternion.
     */
    public void setState(TransformState state) {
        moveXYTransform = new Transform3D(state.getMoveXYTransform());
        moveZTransform = new Transform3D(state.getMoveZTransform());
        rotationBehavior.setQuaternion(state.getRotateQuaternion());
        absoluteRotationBehavior.setQuaternion(state.getRotateQuaternion());
    }

    /**
     * Serializable snapshot of the orbit pose: the rotation quaternion plus the XY and Z move
     * transforms.
     */
    public static class TransformState implements Serializable {
        private Quaternion rotateQuaternion;
        private Transform3D moveXYTransform;
        private Transform3D moveZTransform;

        public TransformState(Quaternion rotateQuaternion, Transform3D moveXYTransform, Transform3D moveZTransform) {
            this.rotateQuaternion = rotateQuaternion;
            this.moveXYTransform = moveXYTransform;
            this.moveZTransform = moveZTransform;
        }

        /**
         * Parses the toString layout: 16 row-major values for the Z move matrix, 16 for the XY
         * move matrix, then quaternion x, y, z, w. A count other than 36, or any unparsable value,
         * throws NumberFormatException; StringTokenizer skips empty fields, so "1,,2" counts as
         * two tokens.
         */
        public TransformState(String state) {
            StringTokenizer stok = new StringTokenizer(state, ",");
            if (stok.countTokens() != 36)
                throw new NumberFormatException("Invalid representation: " + state);
            Matrix4d matrix = new Matrix4d();
            matrix.m00 = Double.parseDouble(stok.nextToken());
            matrix.m01 = Double.parseDouble(stok.nextToken());
            matrix.m02 = Double.parseDouble(stok.nextToken());
            matrix.m03 = Double.parseDouble(stok.nextToken());
            matrix.m10 = Double.parseDouble(stok.nextToken());
            matrix.m11 = Double.parseDouble(stok.nextToken());
            matrix.m12 = Double.parseDouble(stok.nextToken());
            matrix.m13 = Double.parseDouble(stok.nextToken());
            matrix.m20 = Double.parseDouble(stok.nextToken());
            matrix.m21 = Double.parseDouble(stok.nextToken());
            matrix.m22 = Double.parseDouble(stok.nextToken());
            matrix.m23 = Double.parseDouble(stok.nextToken());
            matrix.m30 = Double.parseDouble(stok.nextToken());
            matrix.m31 = Double.parseDouble(stok.nextToken());
            matrix.m32 = Double.parseDouble(stok.nextToken());
            matrix.m33 = Double.parseDouble(stok.nextToken());
            // The matrix values are copied into the new Transform3D, so the same Matrix4d can be
            // refilled for the XY block.
            moveZTransform = new Transform3D(matrix);
            matrix.m00 = Double.parseDouble(stok.nextToken());
            matrix.m01 = Double.parseDouble(stok.nextToken());
            matrix.m02 = Double.parseDouble(stok.nextToken());
            matrix.m03 = Double.parseDouble(stok.nextToken());
            matrix.m10 = Double.parseDouble(stok.nextToken());
            matrix.m11 = Double.parseDouble(stok.nextToken());
            matrix.m12 = Double.parseDouble(stok.nextToken());
            matrix.m13 = Double.parseDouble(stok.nextToken());
            matrix.m20 = Double.parseDouble(stok.nextToken());
            matrix.m21 = Double.parseDouble(stok.nextToken());
            matrix.m22 = Double.parseDouble(stok.nextToken());
            matrix.m23 = Double.parseDouble(stok.nextToken());
            matrix.m30 = Double.parseDouble(stok.nextToken());
            matrix.m31 = Double.parseDouble(stok.nextToken());
            matrix.m32 = Double.parseDouble(stok.nextToken());
            matrix.m33 = Double.parseDouble(stok.nextToken());
            moveXYTransform = new Transform3D(matrix);
            double x = Double.parseDouble(stok.nextToken());
            double y = Double.parseDouble(stok.nextToken());
            double z = Double.parseDouble(stok.nextToken());
            double w = Double.parseDouble(stok.nextToken());
            rotateQuaternion = new Quaternion(x, y, z, w);
        }

        public Quaternion getRotateQuaternion() {
            return rotateQuaternion;
        }

        public Transform3D getMoveXYTransform() {
            return moveXYTransform;
        }

        public Transform3D getMoveZTransform() {
            return moveZTransform;
        }

        /**
         * Writes the values in the order the string constructor reads them, comma-separated with
         * no trailing comma, giving exactly 36 fields.
         */
        public String toString() {
            StringBuffer stb = new StringBuffer();
            Matrix4d matrix = new Matrix4d();
            moveZTransform.get(matrix);
            stb.append(matrix.m00).append(',');
            stb.append(matrix.m01).append(',');
            stb.append(matrix.m02).append(',');
            stb.append(matrix.m03).append(',');
            stb.append(matrix.m10).append(',');
            stb.append(matrix.m11).append(',');
            stb.append(matrix.m12).append(',');
            stb.append(matrix.m13).append(',');
            stb.append(matrix.m20).append(',');
            stb.append(matrix.m21).append(',');
            stb.append(matrix.m22).append(',');
            stb.append(matrix.m23).append(',');
            stb.append(matrix.m30).append(',');
            stb.append(matrix.m31).append(',');
            stb.append(matrix.m32).append(',');
            stb.append(matrix.m33).append(',');
            moveXYTransform.get(matrix);
            stb.append(matrix.m00).append(',');
            stb.append(matrix.m01).append(',');
            stb.append(matrix.m02).append(',');
            stb.append(matrix.m03).append(',');
            stb.append(matrix.m10).append(',');
            stb.append(matrix.m11).append(',');
            stb.append(matrix.m12).append(',');
            stb.append(matrix.m13).append(',');
            stb.append(matrix.m20).append(',');
            stb.append(matrix.m21).append(',');
            stb.append(matrix.m22).append(',');
            stb.append(matrix.m23).append(',');
            stb.append(matrix.m30).append(',');
            stb.append(matrix.m31).append(',');
            stb.append(matrix.m32).append(',');
            stb.append(matrix.m33).append(',');
            stb.append(rotateQuaternion.getX()).append(',');
            stb.append(rotateQuaternion.getY()).append(',');
            stb.append(rotateQuaternion.getZ()).append(',');
            stb.append(rotateQuaternion.getW());
            return stb.toString();
        }
    }
}
