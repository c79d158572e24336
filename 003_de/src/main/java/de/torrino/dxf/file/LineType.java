/*
 * Scaled dash pattern for drawing lines: wraps a LineTypeDefinition2 and keeps the pattern length,
 * the dash array and whether the pattern starts with a dot. LineTypeSegments and
 * ShapedLineTypeSegments read these package fields directly. Zero entries are dots and negative
 * entries gaps, as the checks in the named constructor require.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

public class LineType
{
    public static final LineType CONTINUOUS = new LineType("CONTINUOUS", null, 0.0d);
    final LineTypeDefinition2 definition;
    double patternLength;
    double[] pattern;
    boolean startsWithDot;
    private final double scale;

    public LineType(LineTypeDefinition2 def, double scale)
    {
        this.scale = scale;
        // A null definition falls back to the continuous one, which has no pattern, so the pattern
        // fields keep their defaults.
        definition = def != null ? def
                : DxfLTYPE.CONTINUOUS;

        if (definition.hasPattern())
        {
            patternLength = definition.getPatternLength() * scale;
            pattern = definition.getDashes();
            if (pattern != null)
            {
                // Each entry of the array returned by getDashes is multiplied by scale in place.
                for (int i = pattern.length - 1; 0 <= i; i--)
                    pattern[i] *= scale;
                startsWithDot = pattern[0] == 0;
            }
        }
    }

    /**
     * Builds a new array from another LineType's already scaled values times the extra factor;
     * e.g. a dash at 2.0 with scale 3 becomes 6.0.
     */
    private LineType(LineType other, double scale)
    {
        this.scale = scale;
        definition = other.definition;
        if (definition.hasPattern())
        {
            patternLength = other.patternLength * scale;
            if (other.pattern != null)
            {
                pattern = new double[other.pattern.length];
                for (int i = 0; i < pattern.length; i++)
                    pattern[i] = scale * other.pattern[i];
            }
        }
        startsWithDot = other.startsWithDot;
    }

    public LineType(String name, double[] pattern, double patternLength)
    {
        this.scale = 0.0d;
        definition = new DashedLinetype(name, pattern);

        if (definition.hasPattern())
        {
            // These checks only run when the definition reports a pattern; the length is the sum
            // of absolute entries, e.g. {0.5, -0.25} gives 0.75.
            if (pattern[0] < 0)
                throw new RuntimeException("Pattern does not start with a line or dot!");
            if (pattern[pattern.length - 1] >= 0)
                throw new RuntimeException("Pattern does not end with a gap!");
            this.pattern = new double[pattern.length];
            for (int i = pattern.length - 1; 0 <= i; i--)
            {
                this.pattern[i] = pattern[i];
                this.patternLength += Math.abs(this.pattern[i]);
            }
            startsWithDot = pattern[0] == 0;
        }
    }

    public final double getPatternLength()
    {
        return patternLength;
    }


    public static LineType scaled(LineType lineType, double scale)
    {
        // Null and patternless types collapse to the shared CONTINUOUS, and a factor of 1 returns
        // the same instance.
        if (lineType == null || lineType.isContinuous())
            return CONTINUOUS;
        if (scale == 1.0)
            return lineType;

        return new LineType(lineType, scale);
    }

    public final LineTypeDefinition fit(double length, boolean stretchToFit, int maxSegments)
    {
        // Only definitions with shapes are fitted; a non-positive length also yields null.
        if (definition.getShapes() == null || length <= 0d)
            return null;

        final ShapedLineTypeSegments lineTypeSegments = new ShapedLineTypeSegments(this, length, stretchToFit, scale);
        // a negative limit means unlimited
        if (0 <= maxSegments && lineTypeSegments.getSegmentCount() > maxSegments)
        {
            Debug.warning("Too many segments during LTYPE fitting: %0", lineTypeSegments.getSegmentCount());
            return null;
        }

        return lineTypeSegments;
    }

    public final boolean isContinuous()
    {
        return !definition.hasPattern();
    }

    public final String getName()
    {
        return definition.getClashName();
    }
}
