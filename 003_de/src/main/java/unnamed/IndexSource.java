/*
 * Supplies the point indices that make up one line record.
 */
package unnamed;

public interface IndexSource {
	public abstract int[] getIndices();
}
