package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

/**
 * Wrapper class that provides access (and scaling) to a {@link LineTypeStyle}.
 *
 */
public final class LineType {
    /**
     * The standard CONTINUOUS line type.
     */
    public static final LineType CONTINUOUS = new LineType("CONTINUOUS", null, 0);

    final LineTypeStyle style;
    double patternLength;
    double[] pattern;
    boolean startsWithDot;
    private final double scale;

    /**
     *
     * @param lineStyle the underlying line style; if this is <code>null</code>, CONTINUOUS is assumed
     * @param scale the scale to apply
     */
    public LineType(final LineTypeStyle lineStyle, final double scale) {
        this.scale = scale;
        this.style = (lineStyle == null) ? DxfLTYPE.CONTINUOUS : lineStyle;
        if (style.isComplex()) {
            // Only complex styles get a pattern. For all others, patternLength stays 0 and pattern
            // stays null.
            patternLength = style.getPatternLength()*scale;
            pattern = style.getPattern();
            if (pattern != null) {
                for (int i = pattern.length-1; i>=0; --i) {
                    pattern[i] *= scale;
                }
                // A zero-length first element is a dot; DashIterator uses this flag to decide
                // where leftover length goes.
                startsWithDot = pattern[0] == 0;
            }
        }
    }

    /**
     * Creates a LineType from another instance. In practice, this is only used
     * when {@link #scaled(LineType, double)} is called.
     * @param other the other LineType instance
     * @param scale the scale to apply
     */
    private LineType(final LineType other, final double scale) {
        this.scale = scale;
        this.style = other.style;
        if (style.isComplex()) {
            patternLength = other.patternLength*scale;
            if (other.pattern != null) {
                // A fresh array, so the scaled copy never shares lengths with its source.
                pattern = new double[other.pattern.length];
                for (int i = 0; i < pattern.length; ++i) {
                    pattern[i] = scale * other.pattern[i];
                }
            }
        }
        // Scaling leaves a zero at zero, so the dot flag carries over unchanged.
        this.startsWithDot = other.startsWithDot;
    }


    public LineType(final String name, final double[] pattern, final double modelScale) {
        this.scale = 0;

        this.style = new CompiledLineType(name, pattern);
        if (style.isComplex()) {
            // Negative values are gaps, zero is a dot. A pattern must begin with a dash or dot and
            // must end with a gap.
            if (pattern[0] < 0) {
                throw new RuntimeException("Pattern does not start with a line or dot!");
            }
            if (pattern[pattern.length - 1] >= 0) {
                throw new RuntimeException("Pattern does not end with a gap!");
            }
            this.pattern = new double[pattern.length];
            for (int i = pattern.length-1; i>=0; --i) {
                this.pattern[i] = pattern[i]*modelScale;
                // Gaps count by their absolute value. For example, {0.5, -0.25} with modelScale 2
                // gives {1.0, -0.5} and a pattern length of 1.5.
                patternLength += Math.abs(this.pattern[i]);
            }
            // Tests the unscaled value, which is zero exactly when the scaled one is.
            startsWithDot = pattern[0] == 0;
        }
    }

    /**
     * Returns the length of one (non-fitted) repeating element of this pattern.
     * @return the length of one (non-fitted) repeating element of this pattern
     */
    public final double getPatternLength() {
        return patternLength;
    }

    /**
     * Creates a scaled version of the supplied line type.
     * @param line a line type; can be <code>null</code>
     * @param scale the scale to apply (<code>1.0</code> for no scaling)
     * @return CONTINUOUS if the supplied line type is <code>null</code> or continuous,
     * the unmodified source if the scale is <code>1.0</code>, otherwise a scaled copy
     */
    public static LineType scaled(final LineType line, final double scale) {
        if (line == null || line.isContinuous()) {
            // Every non-complex line type collapses to the shared CONTINUOUS instance.
            return CONTINUOUS;
        }
        // Exact comparison: only 1.0 returns the same instance; any other value builds a copy.
        if (scale == 1) {
            return line;
        }
        return new LineType(line, scale);
    }

    /**
     * Returns the dashes of this line type fitted to the given length.
     * @param length the length to be stroked
     * @param fitEqual whether to scale the whole pattern uniformly (<code>true</code>) or to
     * adjust the first and last elements
     * @return the fitting, or <code>null</code> if the style has no pattern elements, the length is not positive
     * or more than {@link Fitting#maxSegments} segments would be needed
     */
    public final Fitting fit(final double length, final boolean fitEqual) {
        final int segmentLimit = Fitting.maxSegments;
        // A non-positive length has nothing to stroke.
        if (style.getElements() == null || length <= 0) {
            return null;
        }
        FittedLineTypeIterator result = new FittedLineTypeIterator(this, length, fitEqual, scale);
        // A negative limit disables the check. Exceeding the limit is logged and yields null
        // instead of an oversized fitting.
        if (segmentLimit >= 0 && result.size() > segmentLimit) {
            Debug.standard("Too many segments during LTYPE fitting: %0", result.size());
            return null;
        }
        return result;
    }

    /**
     * Returns if this line type is a continuous line, i.e. its style is not complex.
     * @return <code>true</code> if the line type is a solid line
     */
    public final boolean isContinuous() {
        return !style.isComplex();
    }

    public final String getName() {
        return style.getName();
    }
}
