package unnamed;

/**
 * The data of an ACIS surface, read and written with its record.
 */
public abstract class SurfacePrimitive implements AcisConstants {
	/**
	 * Adds the edges of a face's loop; the surface itself adds no lines.
	 */
	public void acceptLoop(final LoopEntity loop, final GeometryBuilder builder) {
		EntityKind.visit(loop, builder);
	}
}
