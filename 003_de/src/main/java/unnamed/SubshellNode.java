/*
 * Entity record named subshell that links three subshells, a face and a wire, each stored in the
 * stream as an index. An index below zero reads as null. Otherwise the object table is asked for
 * the entity, and if it has not yet been read, a setter callback is registered to fill the field
 * later. The wire index exists only from SUBSHELL_VERSION on. getNext follows secondChild, while
 * accept visits thirdChild, the face and the wire.
 */
package unnamed;

public final class SubshellNode extends EdgeLikeEntity {
	SubshellNode firstChild;
	SubshellNode secondChild;
	SubshellNode thirdChild;
	FaceEntity curve;
	WireNode wire;

	@Override
	protected final void readFields(final AcisReader reader) throws AcisException {
		super.readFields(reader);
		final int firstEntity = reader.readIndex();
		if (firstEntity < 0) {
			this.firstChild = null;
		} else {
			this.firstChild = (SubshellNode) reader.getNode(firstEntity);
			// The target has not been read yet, so the listener fills the field once it is.
			if (this.firstChild == null) {
				reader.putListener(firstEntity, new SubshellFirstSetter(this));
			}
		}

		final int secondEntity = reader.readIndex();
		if (secondEntity < 0) {
			this.secondChild = null;
		} else {
			this.secondChild = (SubshellNode) reader.getNode(secondEntity);
			if (this.secondChild == null) {
				reader.putListener(secondEntity, new SubshellSecondSetter(this));
			}
		}

		final int thirdEntity = reader.readIndex();
		if (thirdEntity < 0) {
			this.thirdChild = null;
		} else {
			this.thirdChild = (SubshellNode) reader.getNode(thirdEntity);
			if (this.thirdChild == null) {
				reader.putListener(thirdEntity, new SubshellThirdSetter(this));
			}
		}

		final int curveEntity = reader.readIndex();
		if (curveEntity < 0) {
			this.curve = null;
		} else {
			this.curve = (FaceEntity) reader.getNode(curveEntity);
			if (this.curve == null) {
				reader.putListener(curveEntity, new SubshellCurveSetter(this));
			}
		}

		if (reader.getVersion() >= SubshellNode.SUBSHELL_VERSION) {
			// No lookup or negative check is made here, so wire is filled only when the listener
			// runs.
			final int wi = reader.readIndex();
			reader.putListener(wi, new SubshellWireSetter(this));
		} else {
			this.wire = null;
		}
	}

	@Override
	protected final void writeFields(final AcisSink sink) {
		super.writeFields(sink);
		sink.writeReference(this.firstChild);
		sink.writeReference(this.secondChild);
		sink.writeReference(this.thirdChild);
		sink.writeReference(this.curve);
		if (sink.getVersion() >= SubshellNode.SUBSHELL_VERSION) {
			sink.writeReference(this.wire);
		}
	}

	@Override
	public final EdgeLikeEntity getNext() {
		return this.secondChild;
	}

	@Override
	public final void accept(final GeometryBuilder m) {
		visit(this.thirdChild, m);
		visit(this.curve, m);
		visit(this.wire, m);
	}

	@Override
	public final String getName() {
		return "subshell";
	}
}
