/*
 * Surface entity whose geometry comes from createSurface, which subclasses must override. Unless
 * the entity is locked, the surface is created and read right after the parent's fields, and
 * written in the same place.
 */
package unnamed;

public class SurfaceNode extends EdgeLikeEntity {
	private SurfacePrimitive surface;

	protected SurfacePrimitive createSurface() {
		throw new InternalError("Must not call this method!");
	}

	@Override
	protected final void readFields(final AcisReader reader) throws AcisException {
		super.readFields(reader);
		// A locked instance skips the surface when reading and when writing, so getSurface stays
		// null.
		if (!this.isLocked()) {
			this.surface = this.createSurface();
			this.surface.readRecord(reader);
		}
	}

	@Override
	protected final void writeFields(final AcisSink sink) {
		super.writeFields(sink);
		if (!this.isLocked()) {
			this.surface.writeRecord(sink);
		}
	}

	public final SurfacePrimitive getSurface() {
		return this.surface;
	}

	@Override
	public String getName() {
		return "surface";
	}
}
