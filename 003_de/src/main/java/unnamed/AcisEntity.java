package unnamed;

/**
 * This is the base interface for ACIS data entities.
 */
public interface AcisEntity extends AcisConstants {
	/**
	 * Returns the entity's record type name.
	 */
	public abstract String getName();
}
