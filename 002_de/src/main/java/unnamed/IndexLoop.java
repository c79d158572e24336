/*
 * Holds a loop's point indices and returns a fresh copy, repeating the first index at the end when
 * closed.
 */
package unnamed;

/**
 * A point-index loop.
 */
final class IndexLoop implements IndexSource
{

  private final int[] indices;
  private final boolean closed;

  IndexLoop(int[] indices, boolean closed)
  {
    this.indices = indices;
    this.closed = closed;
  }

  @Override
  public final int[] getIndices()
  {
    int[] retval = new int[closed ? indices.length + 1 : indices.length];
    System.arraycopy(indices, 0, retval, 0, indices.length);
    if (closed)
    {
      // Example: {4, 7, 9} closed becomes {4, 7, 9, 4}.
      retval[indices.length] = retval[0];
    }
    return retval;
  }
}
