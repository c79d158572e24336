/*
 * Builds state labels from a name: "GRID" with true gives "GRID_ENABLED".
 */
package unnamed;

public abstract class NamedFlag {
	private final String name;

	protected NamedFlag(final String name) {
		this.name = name;
	}

	public final String stateName(final boolean f) {
		return name + (f ? "_ENABLED" : "_DISABLED");
	}
}
