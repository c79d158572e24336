/*
 * Breaks a line of given length into dash and gap lengths from a LineType, served one by one
 * through getPattern: first the head array, then whole pattern repeats read from the type, then
 * the tail array.
 */
package de.torrino.dxf.file;

import java.util.NoSuchElementException;

class LineTypeSegments implements LineTypeDefinition
{
    private double[] head;
    private double[] tail;

    protected int index;

    private int headCount;
    private int middleCount;
    private int tailCount;
    private final int total;

    private double scale;
    private LineType lineType;


    LineTypeSegments(LineType t, double length, boolean stretchToFit)
    {
        int repeat;
        double remaining;

        lineType = t;
        scale = 1;

        repeat  = (int)(remaining = length / t.patternLength);
        if (stretchToFit)
        {
            if (remaining >= 1.0d)
            {
                scale = remaining / repeat;
                middleCount = t.pattern.length * repeat;
            }
            else
            {
                head = new double[1];
                head[0] = length;
                headCount = 1;
            }
        }
        else
        {
            // Otherwise the leftover after whole repeats is shared equally between both ends.
            remaining = length - repeat * t.patternLength;
            if (length >= t.patternLength)
            {
                double border;
                if (t.startsWithDot)
                {
                    // With a leading dot, the leftover widens the first and last gaps, which are
                    // negative: pattern {0,-2,4,-2} at length 20 gives border -8, head {0,-4,4,-2}
                    // and tail {0,-2,4,-4,0}, whose extra zero is a closing dot.
                    border = -remaining + t.pattern[1] + t.pattern[t.pattern.length - 1];
                    if (repeat >= 2)
                    {
                        head = new double[t.pattern.length];
                        tail = new double[t.pattern.length + 1];

                        System.arraycopy(t.pattern, 0, head, 0, t.pattern.length);
                        System.arraycopy(t.pattern, 0, tail, 0, t.pattern.length);

                        head[1] = tail[t.pattern.length - 1] = border / 2.0;

                        headCount = head.length;
                        tailCount = tail.length;
                        middleCount = (repeat - 2) * t.pattern.length;
                    }
                    else
                    {
                        head = new double[t.pattern.length + 1];
                        System.arraycopy(t.pattern, 0, head, 0, t.pattern.length);
                        head[1] = head[t.pattern.length - 1] = border / 2.0;
                        headCount = head.length;
                    }
                }
                else
                {
                    // Without a leading dot, the first dash is split across both ends: pattern
                    // {4,-2} at length 15 gives head {3.5,-2}, one middle repeat {4,-2} and tail
                    // {3.5}.
                    border = remaining + t.pattern[0];

                    head = new double[t.pattern.length];
                    tail = new double[1];

                    System.arraycopy(t.pattern, 0, head, 0, t.pattern.length);

                    head[0] = tail[0] = border / 2.0;

                    headCount = head.length;
                    middleCount = (repeat - 1) * t.pattern.length;
                    tailCount = tail.length;
                }
            }
            else
            {
                head = new double[1];
                head[0] = length;
                headCount = 1;
            }
        }

        total = headCount + middleCount + tailCount;
    }

    @Override
    public final boolean isContinuous()
    {
        // True while segments remain to be read by getPattern.
        return index < total;
    }

    @Override
    public ScaleSpec getPattern()
    {
        int i = index++;
        if (i < headCount)
            return new ScaleSpec(head[i]);
        if ((i-=headCount) < middleCount)
            return new ScaleSpec(lineType.pattern[i % lineType.pattern.length] * scale);
        if ((i-=middleCount) < tailCount)
            return new ScaleSpec(tail[i]);
        // Reading past the head, middle and tail counts throws.
        throw new NoSuchElementException();
    }

    final int getSegmentCount()
    {
        return total;
    }
}
