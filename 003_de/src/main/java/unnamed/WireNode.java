/*
 * Wire record linking to a next wire, a coedge source, a source entity and, from SUBSHELL_VERSION
 * on, a subshell plus an orientation flag. The next wire, source and subshell are always filled
 * through listeners, while the source entity is looked up first and falls back to a listener.
 * getNext follows nextWire, and accept visits only the source.
 */
package unnamed;

public final class WireNode extends EdgeLikeEntity {
	WireNode nextWire;

	CoedgeEntity source;
	EntityKind sourceNode;
	SubshellNode subshell;

	private boolean flipped;

	@Override
	protected final void readFields(final AcisReader reader) throws AcisException {
		super.readFields(reader);
		final int first = reader.readIndex();
		if (first < 0) {
			this.nextWire = null;
		} else {
			reader.putListener(first, new NextWireSetter(this));
		}

		final int second = reader.readIndex();
		if (second < 0) {
			this.source = null;
		} else {
			reader.putListener(second, new WireSourceSetter(this));
		}

		final int sn = reader.readIndex();
		if (sn < 0) {
			this.sourceNode = null;
		} else {
			this.sourceNode = reader.getNode(sn);
			if (this.sourceNode == null) {
				reader.putListener(sn, new WireSourceNodeSetter(this));
			}
		}

		if (reader.getVersion() >= WireNode.SUBSHELL_VERSION) {
			final int sub = reader.readIndex();
			reader.putListener(sub, new WireSubshellSetter(this));
			// Stored inverted: flipped is true when the OUT_IN flag reads false, and older streams
			// default to true.
			this.flipped = !reader.readFlag(BinaryChoice.OUT_IN);
		} else {
			this.subshell = null;
			this.flipped = true;
		}
	}

	@Override
	protected final void writeFields(final AcisSink sink) {
		super.writeFields(sink);
		sink.writeReference(this.nextWire);
		sink.writeReference(this.source);
		sink.writeReference(this.sourceNode);
		if (sink.getVersion() >= WireNode.SUBSHELL_VERSION) {
			sink.writeReference(this.subshell);
			// Inverted back on writing, so reading and writing at the same version keep the flag.
			sink.writeFlag(BinaryChoice.OUT_IN, !this.flipped);
		}
	}

	@Override
	public final EdgeLikeEntity getNext() {
		return this.nextWire;
	}

	@Override
	public final void accept(final GeometryBuilder m) {
		visit(this.source, m);
	}

	@Override
	public final String getName() {
		return "wire";
	}
}
