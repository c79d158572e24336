/*
 * Immutable, serializable value of zoom, x and y offset and rotation, with value-based equals and
 * hashCode. equals compares every field with Double.compare, so NaN equals NaN while 0.0 and -0.0
 * differ. hashCode folds each field's bits with the multiplier 31.
 */
package unnamed;

import java.io.Serializable;

final class ViewTransform implements Serializable {

    // fields
    final double zoom;
    final double x,y;
    final double rotation;

    ViewTransform(double zoom, double x, double y, double rotation) {
        this.zoom = zoom;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
    }


    // public overrides
    @Override
    public final String toString() {
        // Produces, for example, {zoom=2.0,x=0.0,y=0.0,rot=0.0}.
        return "{zoom=" + zoom + ",x=" + x + ",y=" + y + ",rot=" + rotation + "}";
    }


    // public overrides
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ViewTransform that = (ViewTransform) o;

        if (Double.compare(that.rotation, rotation) != 0) return false;
        if (Double.compare(that.x, x) != 0) return false;
        if (Double.compare(that.y, y) != 0) return false;
        if (Double.compare(that.zoom, zoom) != 0) return false;

        return true;
    }


    // public overrides
    @Override
    public final int hashCode() {
        long temp = 0L;
        int result;
        // The != test is numeric, so +0.0 and -0.0 both hash as 0L; equal objects still get equal
        // hashes, and the two zeros merely collide.
        temp = zoom != +0.0d ? Double.doubleToLongBits(zoom) : 0L;
        // XOR of the high and low halves folds the 64-bit pattern into an int.
        result = (int) (temp ^ (temp >>> 32));
        temp = x != +0.0d ? Double.doubleToLongBits(x) : 0L;
        result = 0x1F * result + (int) (temp ^ (temp >>> 32));
        temp = y != +0.0d ? Double.doubleToLongBits(y) : 0L;
        result = 0x1F * result + (int) (temp ^ (temp >>> 32));
        temp = rotation != +0.0d ? Double.doubleToLongBits(rotation) : 0L;
        result = 0x1F * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
}
