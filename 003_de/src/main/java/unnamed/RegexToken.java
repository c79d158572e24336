package unnamed;

import java.util.regex.Matcher;

/**
 * Description: <br>
 * Part of a group name substitute, expanded against a layer name match.
 * 
 */
public interface RegexToken {
	/**
	 * Expands this part for the given match.
	 * 
	 * @param matcher Pattern matcher to expand
	 * @return expanded content, depending on specific implementation
	 */
	public String expand(Matcher matcher);
}
