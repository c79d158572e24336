package de.torrino.dxf.model.standard.spatial;

import unnamed.Bounds;

/**
 * Line weight and linetype specification.
 *
 */
public final class LineWeightSpec {
    private final double lineWeight;
    /**
     * A null linetype means solid or an invalid linetype was given.
     */
    private final Bounds linetype;

    /**
     * Create a line weight specification.
     */
    private LineWeightSpec(double lineWeight, Bounds linetype) {
        // Zero, negatives and NaN are all stored as 0.0, because the comparison is false for NaN.
        this.lineWeight = (lineWeight > 0.0) ? lineWeight : 0.0;
        // clear linetype if invalid
        this.linetype = ((linetype != null) && linetype.isValid()) ? linetype : null;
    }

    /**
     * Create a line weight specification with a solid line.
     */
    public LineWeightSpec(double lineWeight) {
        this(lineWeight, null);
    }

    /**
     * Create a line weight specification with the specified linetype.
     */
    public LineWeightSpec(Bounds linetype) {
        // A linetype specification always has a line weight of 0.
        this(0.0, linetype);
    }

    /**
     * Get the line weight. Negative values are stored as zero.
     */
    public final double getLineWeight() {
        return lineWeight;
    }

    /**
     * Get the linetype for this specification.
     *
     * @return the line type, or null if none or an invalid one was given
     */
    public final Bounds getLinetype() {
        return linetype;
    }

}
