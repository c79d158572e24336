/*
 * Splits a length to be stroked into dash and gap lengths taken from a line type's pattern and
 * hands them out one at a time as ScaleSpec values. The constructor sets up three phases once:
 * explicit head lengths, a count of whole pattern repeats read from the line type, and tail
 * lengths. next walks these phases in order with a single running index. Equal fitting stretches
 * the repeats by one factor; otherwise the leftover length goes into the first and last elements.
 */
package de.torrino.dxf.file;

import java.util.NoSuchElementException;

/**
 * Iterator over the dash lengths of a line type fitted to a given length.
 * It first returns a number of explicit lengths, then repeats the (scaled) pattern
 * of the line type, and finally returns a number of tail lengths.
 *
 */
class DashIterator implements Fitting {
    private double[] lengths;
    private double[] tailLengths;
    /**
     * Protected so a subclass can read the position of the element that next will return before
     * calling super.next.
     */
    protected int index;
    private int explicitCount;
    private int repeatCount;
    private int tailCount;
    private final int totalCount;
    private double scale;
    private LineType line;

    /**
     * Example of equal fitting: a pattern length of 4 and a length of 10 give dTimes 2.5, times 2
     * and scale 1.25, so two repeats of 5 fill exactly 10.
     */
    DashIterator(final LineType line, final double length, final boolean fitEqual) {
        this.line = line;
        this.scale = 1;
        double dTimes;
        final int times = (int)(dTimes = length / line.patternLength);
        if (fitEqual) {
            if (dTimes >= 1) {
                scale = dTimes / (double)times;
                repeatCount = line.pattern.length * times;
            } else {
                lengths = new double[1];
                lengths[0] = length;
                explicitCount = 1;
            }
        } else {
            final double rest = length - times * line.patternLength;
            if (length >= line.patternLength) {
                if (line.startsWithDot) {
                    // Gaps are negative, so this widens the gap after the leading dot and the gap
                    // before the closing dot by the remainder, split evenly. Example: pattern
                    // {0,-2,3,-1} (length 6) over 14 gives rest 2 and part -2.5, head
                    // {0,-2.5,3,-1} and tail {0,-2,3,-2.5,0} with its last slot left at 0; the
                    // magnitudes add up to 14.
                    final double halfGap = -rest + line.pattern[1] + line.pattern[line.pattern.length - 1];
                    final double part = halfGap / 2;
                    if (times >= 2) {
                        lengths = new double[line.pattern.length];
                        tailLengths = new double[line.pattern.length + 1];
                        System.arraycopy(line.pattern, 0, this.lengths, 0, line.pattern.length);
                        System.arraycopy(line.pattern, 0, this.tailLengths, 0, line.pattern.length);
                        this.lengths[1] = this.tailLengths[line.pattern.length - 1] = part;
                        explicitCount = lengths.length;
                        tailCount = tailLengths.length;
                        repeatCount = line.pattern.length * (times - 2);
                    } else {
                        // starts with a dot, but fewer than two patterns fit
                        lengths = new double[line.pattern.length + 1];
                        System.arraycopy(line.pattern, 0, this.lengths, 0, line.pattern.length);
                        this.lengths[1] = this.lengths[line.pattern.length - 1] = part;
                        explicitCount = lengths.length;
                    }
                } else {
                    // The remainder is added to the first dash, which is then split in half
                    // between the start and the end. Example: pattern {4,-2} over 15 gives rest 3
                    // and part 3.5, head {3.5,-2}, one repeat {4,-2} and tail {3.5}.
                    final double lineLength = rest + line.pattern[0];
                    final double part = lineLength / 2;
                    lengths = new double[line.pattern.length];
                    tailLengths = new double[1];
                    System.arraycopy(line.pattern, 0, this.lengths, 0, line.pattern.length);
                    this.lengths[0] = this.tailLengths[0] = part;
                    explicitCount = lengths.length;
                    repeatCount = (times - 1) * line.pattern.length;
                    tailCount = tailLengths.length;
                }
            } else {
                // not even one pattern fits
                lengths = new double[1];
                lengths[0] = length;
                explicitCount = 1;
            }
        }
        totalCount = explicitCount + repeatCount + tailCount;
    }

    @Override
    public final boolean hasNext() {
        return index < totalCount;
    }

    @Override
    public ScaleSpec next() {
        int idx = index++;
        if (idx < explicitCount) {
            return new ScaleSpec(this.lengths[idx]);
        } else {
            idx -= explicitCount;
        }
        if (idx < repeatCount) {
            return new ScaleSpec(this.line.pattern[idx % line.pattern.length] * scale);
        } else {
            idx -= repeatCount;
        }
        if (idx < tailCount) {
            return new ScaleSpec(this.tailLengths[idx]);
        }
        throw new NoSuchElementException();
    }

    final int size() {
        return totalCount;
    }
}
