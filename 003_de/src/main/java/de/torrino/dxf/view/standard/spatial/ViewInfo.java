/*
 * Holds a view's distance, angle, rotation, translation and front and back clip values. Rotation
 * and translation are wrapped in new objects on the way in and on every get, so callers never
 * receive the stored fields themselves. equals and hashCode work over all six values.
 */
package de.torrino.dxf.view.standard.spatial;

import java.io.Serializable;

import unnamed.AffineTransform3D;
import unnamed.Quaternion;

/**
 * Class containing data about views.
 * These informations include: distance, angle, rotation, translation,
 * front and back clip.
 */
public final class ViewInfo implements Serializable {

    /**
     * Package-private, so only code in this package creates instances.
     */
    ViewInfo(double distance, double angle, Quaternion rotation, AffineTransform3D translation,
            double front, double back) {
        super();
        this.distance = distance;
        this.angle = angle;
        this.rotation = new Quaternion(rotation);
        this.translation = new AffineTransform3D(translation);
        this.front = front;
        this.back = back;
    }
    // ===========================================
    // =  Attribute access                       =
    // ===========================================

    public final AffineTransform3D getTranslation() {
        return new AffineTransform3D(translation);
    }

    public final double getDistance() {
        return distance;
    }

    public final double getAngle() {
        return angle;
    }

    public final Quaternion getRotation() {
        return new Quaternion(rotation);
    }

    public final double getFront() {
        return front;
    }

    public final double getBack() {
        return back;
    }
    // ===========================================
    // =  Standard object treatment              =
    // ===========================================

    @Override
    public final String toString() {
        // Meant for diagnostics; rotation and translation print through their own toString.
        return "ViewInfo(dist=" + distance
                + ",angle=" + angle
                + ",rot=" + rotation
                + ",trans=" + translation
                + ", front=" + front
                + ", back=" + back
                + ")";
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ViewInfo viewInfo = (ViewInfo) o;

        // Double.compare treats NaN as equal to NaN and separates 0.0 from -0.0, unlike ==.
        if (Double.compare(viewInfo.back, back) != 0) return false;
        if (Double.compare(viewInfo.front, front) != 0) return false;
        if (Double.compare(viewInfo.angle, angle) != 0) return false;
        if (Double.compare(viewInfo.distance, distance) != 0) return false;
        if (!rotation.equals(viewInfo.rotation)) return false;
        if (!translation.equals(viewInfo.translation)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        long temp;
        // Each double is reduced to its 64-bit pattern with the high and low halves XORed and cast
        // to int, zero short-cutting to 0: distance 1.0 has bits 0x3FF0000000000000, giving
        // 0x3FF00000, or 1072693248. Partial results are mixed with the multiplier 31.
        int result = (distance != 0.0d
                ? (int) (0xFFFFFFFF & (temp = Double.doubleToLongBits(distance)) ^ (temp >>> 32))
                : 0
                );
        temp = (angle != 0.0d ? Double.doubleToLongBits(angle) : 0L);
        result = 31 * result + (int) (0xFFFFFFFF & temp ^ (temp >>> 32));
        result = 31 * result + rotation.hashCode();
        result = 31 * result + translation.hashCode();
        result = 31 * result + (int) (0xFFFFFFFF & temp ^ (temp >>> 32));
        temp = (front != 0.0d ? Double.doubleToLongBits(front) : 0L);
        result = 31 * result + (int) (0xFFFFFFFF & temp ^ (temp >>> 32));
        temp = (back != 0.0d ? Double.doubleToLongBits(back) : 0L);
        result = 31 * result + (int) (0xFFFFFFFF & temp ^ (temp >>> 32));
        return result;
    }

    // ===========================================
    // =  Fields                                 =
    // ===========================================

    private final double distance;
    private final double angle;
    private final Quaternion rotation;
    private final AffineTransform3D translation;
    private final double front;
    private final double back;
}
