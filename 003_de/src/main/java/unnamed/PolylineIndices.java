/*
 * Holds one polyline's point indices; a closed polyline repeats its first index at the end, so
 * {3,4,5} comes back as {3,4,5,3}.
 */
package unnamed;

final class PolylineIndices implements IndexSource {
	private final int[] indices;
	private final boolean closed;

	PolylineIndices(int[] indices, boolean closed) {
		this.indices = indices;
		this.closed = closed;
	}

	@Override
	public final int[] getIndices() {
		final int[] result = new int[closed ? indices.length + 1 : indices.length];
		System.arraycopy(indices, 0, result, 0, indices.length);
		if (closed)
			result[indices.length] = result[0];
		return result;
	}

}
