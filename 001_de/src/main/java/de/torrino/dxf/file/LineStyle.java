package de.torrino.dxf.file;

import java.util.NoSuchElementException;

/**
 * Pattern entries are signed lengths: positive is a dash, zero a dot, negative a gap. The walkers
 * hand out these signed values one segment at a time.
 */
public class LineStyle
{

  public static final LineStyle CONTINUOUS_LINE_STYLE = new LineStyle("CONTINUOUS", null, 0);

  private String name;
  private boolean continuous = false;
  private double patternLength;
  private double pattern[];
  private boolean startsWithDot;

  /*package*/ static final class ContinuousSegmentWalker implements SegmentWalker
  {
    /**
     * -1 marks the walker as exhausted. A length of 0 still yields one segment because the checks
     * use >= 0.
     */
    private double remainingLength = -1;

    /*package*/ ContinuousSegmentWalker(double length)
    {
      remainingLength = length;
    }

    public final boolean hasMoreSegments()
    {
      return remainingLength >= 0.0;
    }

    public final double nextSegment()
    {
      if (remainingLength >= 0.0)
      {
        double result = remainingLength;
        remainingLength = -1;
        return result;
      }
      else
      {
        throw new NoSuchElementException();
      }
    }
  }

  /**
   * A PatternSegmentWalker computes where to draw for every segment of a pattern.
   */
  /*package*/ final class PatternSegmentWalker implements SegmentWalker
  {
    private double segments[];
    private double tailSegments[];
    private int segmentIndex;
    private int headCount;
    private int middleCount;
    private int tailCount;
    private LineStyle owner;         // Referenz auf das aufrufende LineStyle-Objekt
    int totalCount;
    private double scale = 1.0;

    /**
     * Produces a list of pattern elements that fit into the given segment length.
     */
    /*package*/ PatternSegmentWalker(double length, boolean stretch)
    {
      this.owner = LineStyle.this;
      // This is the number of whole repetitions that fit. E.g. length 10 and pattern length 3 give
      // reps 3, leaving 1 unused.
      int reps = (int) (length / patternLength);
      if (stretch)
      {
        // compute a scale factor to increase every element of the pattern by
        double reps_d = (double) reps;
        double factor_d = length / patternLength;
        // When stretching, every element is scaled so that reps repetitions fill the length
        // exactly. E.g. 10 / 3 = 3.333, so the scale is 3.333 / 3, about 1.111. A length shorter
        // than one pattern becomes a single dash.
        if (factor_d >= 1.0)
        {
          // Nicht weniger als 1 mal Darstellen...
          scale = factor_d / reps_d;
          middleCount = reps * pattern.length;
        }
        else
        {
          segments = new double[1];
          segments[0] = length;
          headCount = 1;
        }
      }
      else
      {
        double rest = length - reps * patternLength;
        if (length >= patternLength)
        {
          if (startsWithDot)
          {
            // Zeichne Linie mit Anfangs und Endpunkt...
            double middleGap = -rest + pattern[1] + pattern[pattern.length - 1];
            if (reps >= 2)
            {
              segments = new double[pattern.length];
              // The extra slot stays 0 and closes the line with a dot. In the example, head
              // [0,-2,2,-1] and tail [0,-1,2,-2,0] sum to 10.
              tailSegments = new double[pattern.length + 1];
              System.arraycopy(pattern, 0, segments, 0, pattern.length);   // Kopie von pattern nach segments erstellen...
              System.arraycopy(pattern, 0, tailSegments, 0, pattern.length);   // Kopie von pattern nach tailSegment erstellen...
              segments[1] = tailSegments[pattern.length - 1] = middleGap / 2.0;
              headCount = segments.length;
              tailCount = tailSegments.length;
              middleCount = (reps - 2) * pattern.length;
            }
            else
            {
              // With a single repetition, head and tail share one array. For length 5 with the
              // same pattern the result is [0,-1.5,2,-1.5,0]. With a two-element pattern, index 1
              // and the last index coincide.
              segments = new double[pattern.length + 1];
              System.arraycopy(pattern, 0, segments, 0, pattern.length);   // Kopie von pattern nach segments erstellen...
              segments[pattern.length - 1] = segments[1] = middleGap / 2.0;
              headCount = segments.length;
            }
          }
          else
          {
            // Zeichne anfangstrich...
            double headAdj = pattern[0] + rest;
            segments = new double[pattern.length];
            tailSegments = new double[1];
            System.arraycopy(pattern, 0, segments, 0, pattern.length);   // Kopie von pattern nach segments erstellen...
            segments[0] = tailSegments[0] = headAdj / 2.0;
            headCount = segments.length;
            middleCount = (reps - 1) * pattern.length;
            tailCount = tailSegments.length;
          }
        }
        else
        {
          // A line shorter than one pattern is drawn as one continuous dash.
          segments = new double[1];
          segments[0] = length;
          headCount = 1;
        }
      }
      // lineSegments compares this total with MAX_REPETITIONS before handing out the
      // walker.
      totalCount = headCount + middleCount + tailCount;
    }

    public final boolean hasMoreSegments()
    {
      return segmentIndex < totalCount;
    }

    public final double nextSegment()
    {
      final int index = segmentIndex++;
      if (index < headCount)
      {
        return segments[index];
      }
      else
      {
        int rem = index - headCount;
        if (rem < middleCount)
        {
          // Middle segments repeat the pattern cyclically. scale is 1.0 unless stretching, and gap
          // signs are kept.
          return owner.pattern[rem % owner.pattern.length] * scale;
        }
        else
        {
          rem = rem - middleCount;
          if (rem < tailCount)
          {
            return tailSegments[rem];
          }
          else
          {
            throw new NoSuchElementException();
          }
        }
      }
    }
  }


  public LineStyle(DxfLTYPE defn, double factor)
  {
    this.name = defn != null ? defn.getName() : "CONTINUOUS";
    continuous = defn == null || !defn.hasPattern();
    if (!continuous)
    {
      patternLength = defn.getPatternLength() * factor;
      pattern = defn.getDashes();
      if (pattern != null)
      {
        // ...and finally scale the pattern with scale factor
        for (int i = pattern.length - 1; i >= 0; i--)
        {
          pattern[i] *= factor;
        }
        // A leading 0 is a dot, which selects the gap-adjusting layout in the walker.
        startsWithDot = pattern[0] == 0;
      }
    }
  }

  public LineStyle(LineStyle style, double factor)
  {
    this.name = style.name;
    continuous = style.continuous;
    if (!continuous)
    {
      patternLength = style.patternLength * factor;
      if (style.pattern != null)
      {
        pattern = new double[style.pattern.length];
        for (int i = 0; i < pattern.length; i++)
        {
          pattern[i] = style.pattern[i] * factor;
        }
      }
    }
    // This is copied even for continuous styles, where it has no effect.
    startsWithDot = style.startsWithDot;
  }
  
  public LineStyle(String name, double pattern[], double factor)
  {
    this.name = name;
    this.continuous = pattern == null || pattern.length == 0;
    if (!continuous)
    {
      // scale pattern
      if (pattern[0] < 0.0)
      {
        throw new RuntimeException("Pattern does not start with a line or dot!");
      }
      if (pattern[pattern.length - 1] >= 0.0)
      {
        throw new RuntimeException("Pattern does not end with a gap!");
      }
      this.pattern = new double[pattern.length];
      for (int i = pattern.length - 1; i >= 0; i--)
      {
        this.pattern[i] = pattern[i] * factor;
        // The pattern length is the sum of absolute entry lengths, so gaps count too.
        patternLength += Math.abs(this.pattern[i]);
      }
      startsWithDot = pattern[0] == 0;
    }
  }

  public static LineStyle getScaledLineStyle(LineStyle style, double factor)
  {
    if (style == null || style.isContinuous())
    {
      return CONTINUOUS_LINE_STYLE;
    }
    else if (factor == 1.0)
    {
      // A factor of exactly 1.0 returns the same instance, not a copy.
      return style;
    }
    else
    {
      return new LineStyle(style, factor);
    }
  }

  /**
   * Gets the line segments starting at 0.0 until the ending length if there
   * are such ones. The segments start with a visible line piece.
   * Have a look at {@link de.torrino.dxf.file.SegmentWalker SegmentWalker} for the way to access
   * the data.
   *
   * @param length Length of the line in current drawing units
   * @return an iterator object over the line segments, or null if the style is
   *         continuous, the length is not positive, or the number of segments
   *         exceeds <CODE>LineTypeDefinition.MAX_REPETITIONS</CODE>
   */
  public SegmentWalker lineSegments(double length, boolean stretch)
  {
    if (!continuous && !(length <= 0))
    {
      PatternSegmentWalker result = new PatternSegmentWalker(length, stretch);
      // Too many segments yields null, just like a continuous style, so callers must handle null
      // in both cases.
      return result.totalCount <= LineTypeDefinition.MAX_REPETITIONS ? result : null;
    }
    else
    {
      return null;
    }
  }

  public static SegmentWalker contLine(double length)
  {
    return new ContinuousSegmentWalker(length);
  }

  public boolean isContinuous()
  {
    return continuous;
  }

  /**
   * Finds out, if the line style is a style that changes (referencing the current layer or block)
   */
  public static boolean isVariableLineStyle(String name)
  {
    // This comparison is case sensitive, unlike lookups through KeywordMapping.
    return "BYBLOCK".equals(name) || "BYLAYER".equals(name);
  }

  public String getName()
  {
    return name;
  }
}
