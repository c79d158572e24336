package de.torrino.dxf.model.standard.spatial;

/**
 * Parameter range from start to end, initially 0 to 1.
 */
public final class ParamRange {
    double start = 0.0;
    double end = 1.0;

    protected ParamRange() {
    }

    /**
     * Restores the initial 0 to 1 range so the instance can be reused.
     */
    final void reset() {
        start = 0.0;
        end = 1.0;
    }
}
