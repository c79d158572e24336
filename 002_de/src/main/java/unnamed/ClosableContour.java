/*
 * A contour that adds a setter for its closed flag, which flatten sets on a close segment.
 */
package unnamed;

/**
 * Closable contour.
 */
public interface ClosableContour extends Contour {
	void setClosed(boolean b);
}
