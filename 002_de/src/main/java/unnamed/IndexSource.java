package unnamed;

/**
 * Supplies the point indices of an edge or a loop.
 */
public interface IndexSource
{
  /**
   * Returns indices into the builder's point list, connected in the order given.
   */
  int[] getIndices();
}
