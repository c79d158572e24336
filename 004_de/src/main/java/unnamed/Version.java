package unnamed;

import java.util.regex.Pattern;

/**
 * Class Version can determine the difference between two version numbers.
 */
public final class Version implements Comparable
{
    private static final Pattern SPLIT_PATTERN =
        Pattern.compile("\\.|_"); // $ANALYSIS-IGNORE

    private final int[] parts;


    /**
     * Creates a Version object from a string of numbers separated by dots or
     * underscores. One optional separator at the end of the version string
     * will be ignored.
     *
     * @param version    the version string
     */
    public Version(final String version)
    {
        final String[] split;

        parts = new int[(split =
            SPLIT_PATTERN.split(version)).length];
        for (int index = 0; index < split.length; index++)
        {
            parts[index] =
                Integer.parseInt(split[index]);
        }
    } // <init>


    /**
     * Compare with another version.
     *
     * @param version    the other version to compare with
     *
     * @return   a negative value if this version is less than
     *           <var>version</var>, 0 if they are equal, and a positive value
     *           if this version is greater than <var>version</var>
     */
    public final int compareVersions(final Version version)
    {
        final int min =
            Math.min(parts.length, version.parts.length);
        int     difference;

        for (int index = 0; index < min; index++)
        {
            if ((difference =
                parts[index] - version.parts[index]) != 0)
            {
                return
                    difference;
            }
        }
        return
            parts.length - version.parts.length;
    } // compareVersions


    /**
     * Is equal to {@link Version#compareVersions(Version)}.
     */
    @Override
    public final int compareTo(final Object version)
    {
        return
            compareVersions((Version)version);
    } // compareTo
} // class Version
