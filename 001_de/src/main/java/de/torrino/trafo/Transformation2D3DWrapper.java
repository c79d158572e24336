/*
 * Exposes the six coefficients of another 2D transformation through AbstractBasicTransformation2D.
 * Each getter forwards to the delegate on every call, so later changes in the delegate show
 * through, and a null delegate fails at the first getter call.
 */
package de.torrino.trafo;

public final class Transformation2D3DWrapper extends AbstractBasicTransformation2D {
    private final Transformation2D delegate;

    public Transformation2D3DWrapper(Transformation2D delegate) {
        this.delegate = delegate;
    }

    public final double getXX() {
        return delegate.getXX();
    }

    public final double getXY() {
        return delegate.getXY();
    }

    public final double getXW() {
        return delegate.getXW();
    }

    public final double getYX() {
        return delegate.getYX();
    }

    public final double getYY() {
        return delegate.getYY();
    }

    public final double getYW() {
        return delegate.getYW();
    }
}
