package unnamed;

import de.torrino.util.debug.Debug;

import java.util.regex.Matcher;

/**
 * Description: <br>
 * token to represent regular expression group instances with given indices.<br>
 * Allows expansion of regex groups to layer name.
 * 
 */
final public class RegexGroupToken implements RegexToken {

	/**
	 * Index of group to represent. 0 equals whole layer name.
	 */
	private final int groupIndex;
	
	/**
	 * @param groupIndex Group index to use
	 */
	RegexGroupToken(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	/**
	 * @param matcher 
	 * @return expanded content
	 * @see unnamed.RegexToken#expand(java.util.regex.Matcher)
	 */
	@Override
	public final String expand(final Matcher matcher) {
		try {
			String g = matcher.group(groupIndex);
			// A group that did not take part in the match yields null, which becomes an empty
			// string.
			return g != null ? g : "";
		} catch(IndexOutOfBoundsException e) {
			Debug.error("RegExp group substitute mismatch: %0", e);
			return "";
		}
	}
}
