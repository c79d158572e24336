package unnamed;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.util.debug.Debug;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * a class to allow grouping of layers based on layer names.<br>
 * Layers whose names match the pattern are put into the group named by the
 * substitute, where <code>\</code> followed by a digit inserts the regex group
 * with that index. Other layers form groups by their own names.<br>
 * Layers with equal group names are in the same group.
 */
public final class LayerGrouper {

	/**
	 * Default grouper from configuration, <code>null</code> if not configured.
	 */
	public static LayerGrouper defaultInstance;

	static {
		// Read once when the class loads. Both keys must be set, and an invalid regexp also leaves
		// defaultInstance null.
		String pattern = Config.getString("layer.grouping.regexp", null);
		String substitute = Config.getString("layer.grouping.subst", null);
		if((pattern != null) && (substitute != null)) {
			Debug.standard("Creating default support with regexp \"%0\" and substitute \"%1\" ...", pattern, substitute);
			defaultInstance = compile(pattern, substitute);
		} else {
			defaultInstance = null;
		}
	}
	
	/**
	 * Pattern to match for grouping.
	 */
	private final Pattern pattern;
	
	/**
	 * Substitutes to create group name.
	 */
	private final Collection parts;
	
	/**
	 * Internal constructor.
	 * 
	 * @param pattern The pattern to define what layers are to be grouped.
	 * @param parts A mixed list of strings and groupings.
	 */
	private LayerGrouper(Pattern pattern, Collection parts) {
		this.pattern = pattern;
		// Copied so that later changes to the caller's collection do not alter this grouper.
		this.parts = new ArrayList(parts);
	}
	
	/**
	 * Applies this grouper to collection of layer objects.
	 * 
	 * @param groupableLayers Collection of layer objects to be grouped.
	 * @return a collection of group source objects.
	 */
	public final Collection groupLayers(Collection groupableLayers) {
		// Group names are keyed with DxfLAYER.nameComparator, so names it treats as equal share
		// one group, and the result is ordered by it.
		Map layers = new TreeMap(DxfLAYER.nameComparator);
		for(DxfLAYER layer : (Collection<DxfLAYER>) groupableLayers) {
			String name = layer.getPlotName();
			Matcher matcher = pattern.matcher(name);
			// matches() needs the whole name to match. A name that matches only in part keeps its
			// own name as its group.
			String group = matcher.matches() ? substitute(matcher) : name;
			
			Collection group_layers = (Collection) layers.get(group);
			if(group_layers == null) {
				// Layers that plotOrderComparator rates as equal collapse into a single entry of
				// the group.
				group_layers = new TreeSet(DxfLAYER.plotOrderComparator);
				layers.put(group, group_layers);
			}
			group_layers.add(layer);
		}
		
		return CollectionUtils.mapToList(layers.entrySet(), new GroupEntryMapper(this));
	}
	
	/**
	 * compiles given pattern and substitute string
	 * 
	 * @param pattern pattern to match layer names
	 * @param substitute substitute to create group names
	 * @return compiled grouper or <code>null</code>
	 */
	private static LayerGrouper compile(String pattern, String substitute) {
		Pattern patternPattern = null;
		Collection parts = null;
		
		try {
			patternPattern = Pattern.compile(pattern);
			final String subst = substitute;
			parts = new LinkedList();
			StringBuilder sb = new StringBuilder();
			boolean escaped = false;
			// Creates a StringCharacterIterator for substitute pattern
			CharacterIterator pattIter = new StringCharacterIterator(subst);
			// iterate over substitute string
			while (pattIter.current() != CharacterIterator.DONE) {
				// current character
				char c = pattIter.current();
				// ... if previously escaped ...
				if (escaped) {
					// set escape flag off
					escaped = false;
					// .. if we match a digit ...
					if (Character.isDigit(c)) {
						// The pending literal is flushed before the group token to keep the order.
						// Example: "A\1B" gives literal "A", group 1, literal "B".
						if (sb.length() > 0) {
							// push literal
							parts.add(new LiteralReplacer(sb.toString()));
							sb.setLength(0);
						}
						// ... get index of regexp group ...
						int g = Integer.parseInt(Character.toString(c));

						// ... push regexp group...
						parts.add(new RegexGroupToken(g));
					}
					// .. or copy directly
					else {
						// An escaped non-digit is copied without its backslash. Example: "\x"
						// gives "x" and "\\" gives "\".
						sb.append(c);
					}
				}
				// not escaped
				else {
					// set escape flag on
					if (c == '\\') {
						escaped = true;
					}
					// .. or copy directly
					else {
						sb.append(c);
					}
				}
				// proceed to next character
				pattIter.next();
			}

			// push remaining literal
			if (sb.length() > 0) {
				// A lone backslash at the end leaves escaped set and adds nothing, so it is
				// dropped.
				parts.add(new LiteralReplacer(sb.toString()));
			}

			parts = Collections.unmodifiableCollection(parts);
		} catch (PatternSyntaxException e) {
			// Only a bad regexp is caught. parts then stays null and compile returns null.
			Debug.error("Cannot evaluate pattern \"%0\":\n%1", pattern, e);
		}
		
		return (patternPattern != null && parts != null) ? new LayerGrouper(patternPattern, parts) : null;
	}
	
	/**
	 * Checks a grouping from the command line: the first two arguments are the pattern and the
	 * substitute, each further argument is a layer name, printed with the group it falls into.
	 *
	 * @param args pattern, substitute and layer names
	 */
	public static void check(java.util.List args) {
		if (args.size() < 2) {
			System.err.println("usage: -lgcheck regexp substitute [layer ...]");
			return;
		}
		LayerGrouper grouper = compile((String) args.get(0), (String) args.get(1));
		if (grouper == null) {
			return;
		}
		for (Object o : args.subList(2, args.size())) {
			String name = (String) o;
			Matcher matcher = grouper.pattern.matcher(name);
			System.out.println(name + " -> " + (matcher.matches() ? grouper.substitute(matcher) : name));
		}
	}

	/**
	 * substitutes regex groups of given pattern matcher.
	 * 
	 * @param matcher Pattern matcher of current group matching layer to substitute
	 * @return generated new group string.
	 */
	private String substitute(Matcher matcher) {
		StringBuilder b = new StringBuilder();
		// Tokens expand in the order they were parsed, and their results are concatenated.
		for(RegexToken token : (Collection<RegexToken>) parts) {
			b.append(token.expand(matcher));
		}
		return b.toString();
	}
}
