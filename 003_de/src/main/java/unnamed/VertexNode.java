/*
 * Vertex record holding an owning edge reference, an int from VERTEX_VERSION on, and a point
 * reference. A reference below zero reads as null. Otherwise it is looked up in the object table,
 * and a setter listener is registered if the target has not been read yet. accept adds to the
 * builder a degenerate edge from the point's index to itself.
 */
package unnamed;

public final class VertexNode extends EdgeLikeEntity {
	EdgeEntity vertexOwner;
	PointEntity vertex;
	private int vertexIndex;

	@Override
	protected final void readFields(final AcisReader reader) throws AcisException {
		super.readFields(reader);
		final int first = reader.readIndex();
		if (first < 0) {
			this.vertexOwner = null;
		} else {
			this.vertexOwner = (EdgeEntity) reader.getNode(first);
			if (this.vertexOwner == null) {
				reader.putListener(first, new VertexOwnerSetter(this));
			}
		}

		if (reader.getVersion() >= VertexNode.VERTEX_VERSION) {
			this.vertexIndex = reader.readInt();
		} else {
			// Older streams carry no int; 0 is used, and it is not written back at those versions.
			this.vertexIndex = 0;
		}

		final int second = reader.readIndex();
		if (second < 0) {
			this.vertex = null;
		} else {
			this.vertex = (PointEntity) reader.getNode(second);
			if (this.vertex == null) {
				reader.putListener(second, new VertexSetter(this));
			}
		}
	}

	@Override
	protected final void writeFields(final AcisSink sink) {
		super.writeFields(sink);
		sink.writeReference(this.vertexOwner);
		if (sink.getVersion() >= VertexNode.VERTEX_VERSION) {
			sink.writeInt(this.vertexIndex);
		}
		sink.writeReference(this.vertex);
	}

	public final PointEntity getVertex() {
		return this.vertex;
	}

	@Override
	public final void accept(final GeometryBuilder m) {
		final int index = m.indexOfTransformable(this.vertex);
		// The same index at both ends gives a single-point edge.
		m.addEdge(index, index);
	}

	@Override
	public final String getName() {
		return "vertex";
	}
}
