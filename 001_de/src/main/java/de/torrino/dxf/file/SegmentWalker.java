package de.torrino.dxf.file;

/**
 * Walks the dashes of a line style along a line of a given length.
 */
public interface SegmentWalker {
    boolean hasMoreSegments();

    /**
     * Returns the length of the next segment of the pattern.
     *
     * @throws java.util.NoSuchElementException if there are no more segments
     */
    double nextSegment();
}
