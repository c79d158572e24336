/*
 * Encodes an array setting as one string and decodes it back, delegating each element to the
 * element Converter. splitElements strips the "@[@" and "@]@" wrapper, then splits the inside at
 * "@|@" separators that sit outside any nested "@[@ ... @]@" pair, so elements may themselves be
 * arrays. decodeValue turns each split piece into an element and fails as a whole if any piece
 * fails.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.util.LinkedList;
import java.util.List;

/**
 * A setting for a {@link Object}[] array. The whole array is surrounded
 * by <CODE>'@[@'</CODE> and <CODE>'@]@'</CODE>, the elements are
 * separated by <CODE>'@|@'</CODE>.
 *
 */
public class StringArraySetting extends Converter
{
    /* * * * * * * Symbols * * * * * * * * * * * * * * * * * * * * * * * * */

    private static String escapePrefix = Character.toString('@');

    private static String openPrefix = escapePrefix + '['+'@';
    private static String closePrefix = escapePrefix + ']'+'@';

    private static String separatorPrefix = escapePrefix + '|'+'@';

    /* * * * * * * Properties  * * * * * * * * * * * * * * * * * * * * * * * */

    protected final Converter elementType;

    /* * * * * * * Construction  * * * * * * * * * * * * * * * * * * * * * * */

    public StringArraySetting(String the7CharName, Converter anElementType)
    {
        super(the7CharName);
        elementType = anElementType;
    }

    /* * * * * * * Methods * * * * * * * * * * * * * * * * * * * * * * * * * */


    @Override
    protected Object decodeValue(String aString)
    {
        List element;
        if ((element = splitElements(aString)) != null)
        {
            int i=0;
           
            Object[] o = new Object[element.size()];

            for (String a1 : (List<String>) element)
            {
                o[i] = elementType.decodeValue(a1);
                // Any piece the element converter cannot decode (null) makes the whole array
                // decode to null.
                if (o[i] == null)
                    return null;
                i++;
            }
            return o;
        }
        return null;
    }

    /**
     * Splits a String into a List of the elements.
     *
     * @param aString
     *
     * @return a List of the elements, or <CODE>null</CODE>
     * if the array could not be resolved
     */
    protected static List splitElements(String aString)
    {
        List v = new LinkedList();

        // Surrounding whitespace is ignored before the markers are checked.
        aString = aString.trim();

        if (!aString.startsWith(openPrefix))
        {
            Debug.error("Array not starting with %0", openPrefix);
            return null;
        }

        if (!aString.endsWith(closePrefix))
        {
            Debug.error("Array not ending with %0", closePrefix);
            return null;
        }

        // Example: "@[@a@|@b@]@" leaves "a@|@b", which the loop splits into "a" and "b".
        aString = aString.substring(openPrefix.length(),
                                    aString.length()-closePrefix.length());
        final int l = aString.length();
        StringBuilder buf = new StringBuilder();
        char c;
        String cmp;

        // Nesting depth of inner arrays; separators count only at depth zero, so "a@|@@[@x@|@y@]@"
        // yields "a" and "@[@x@|@y@]@", the latter kept whole for its own decoding.
        int brackets = 0;

        for (int i=0;i<l;)
        {
            if ((c = aString.charAt(i)) == '@')
            {
                cmp = aString.substring(i);
                if ((brackets == 0) && (cmp.startsWith(separatorPrefix)))
                {
                    v.add(buf.toString());
                    buf.setLength(0);
                    i += separatorPrefix.length();
                }
                else if (cmp.startsWith(openPrefix))
                {
                    brackets++;
                    buf.append(openPrefix);
                    i += openPrefix.length();
                }
                else if (cmp.startsWith(closePrefix))
                {
                    // A close marker with no matching open inside the wrapper makes the whole
                    // split fail.
                    brackets--;
                    if (brackets < 0)
                    {
                        Debug.error("Too many closing %0 for array!", closePrefix);
                        return null;
                    }
                    buf.append(closePrefix);
                    i += closePrefix.length();
                }
                else if (cmp.startsWith(separatorPrefix))
                {
                    buf.append(separatorPrefix);
                    i += separatorPrefix.length();
                }
                else
                {
                    // An '@' that starts no marker is skipped and not copied into the element.
                    i++;
                }
            }
            else
            {
                buf.append(c);
                i++;
            }
        }

        // An empty inside, as in "@[@@]@", gives an empty list and hence an empty array; but
        // "@[@@|@@]@" gives two empty strings, since the last piece is added once a separator was
        // seen.
        if (!v.isEmpty() || buf.length() > 0)
        {
            v.add(buf.toString());
        }

        return v;
    }

    
    /**
     * Reports Object[] whatever type the element converter produces.
     */
    public final Class getValueClass()
    {
        return Object[].class;
    }
}
