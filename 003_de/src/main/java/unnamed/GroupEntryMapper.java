package unnamed;

import java.util.Collection;
import java.util.Map;

/**
 * Description: <br>
 * maps map entry to group entry, function for groups map
 * 
 */
final class GroupEntryMapper implements Function {

	/**
	 * @param masterQ
	 *            The outer LayerGrouper
	 */
	GroupEntryMapper(LayerGrouper masterQ) {
	}

	/**
	 * @see unnamed.Function#apply(java.lang.Object)
	 */
	@Override
	public final Object apply(final Object o) {
		// Entries must have a String key and a Collection value, as groupLayers builds them. Other
		// types throw ClassCastException.
		Map.Entry entry = (Map.Entry) o;
		return new LayerGroup((String) entry.getKey(),
				(Collection) entry.getValue());
	}

}
