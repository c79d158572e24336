/*
 * Persists a print request attribute set to a Preferences node under fixed "print." keys and
 * rebuilds it from one. The Preferences constructor restores media, job sheets, orientation,
 * chromaticity and printable area; save writes the same categories back and removes the keys of
 * categories absent from the set. Media and job sheets are kept as a class string plus an int and
 * restored through the static finders, orientation and chromaticity by matching the int against
 * fixed tables, and the area as four millimetre floats.
 */
package unnamed;

import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.print.attribute.Attribute;
import javax.print.attribute.EnumSyntax;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttribute;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.JobSheets;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;

/**
 * A class for Storing/retrieving {@link PrintRequestAttribute}s.
 *
 */
public final class PrintRequestPreferences extends HashPrintRequestAttributeSet
{
    /**
     * Tried in order for print.media; each finder answers only to its own class string, so the
     * saved class selects one finder.
     */
    private static EnumAttributeFinder[] mediaLookups = {
        new MediaSizeNameFinder(),
        new MediaNameFinder(),
        new MediaTrayFinder()
    };

    private static EnumAttributeFinder jobSheetsLookup = new JobSheetsFinder();

    private static Chromaticity[] chromaticityValues = {
        Chromaticity.MONOCHROME,
        Chromaticity.COLOR,
    };

    /**
     * Only these four orientations can be restored; the array is passed as both value and
     * attribute table, so index i matches itself.
     */
    private static OrientationRequested[] orientationValues = {
        OrientationRequested.PORTRAIT,
        OrientationRequested.LANDSCAPE,
        OrientationRequested.REVERSE_LANDSCAPE,
        OrientationRequested.REVERSE_PORTRAIT,
    };

    /**
     * Creates an empty set.
     */
    public PrintRequestPreferences()
    {
    }

    /**
     * Constructor for creating a (editable) print status.
     *
     * @param aPreferences
     */
    public PrintRequestPreferences(final Preferences aPreferences)
    {
        if (aPreferences != null)
        {
            final Preferences prefs = aPreferences;
            final PrintRequestPreferences self = this;

            self.loadLookupAttribute(prefs, "print.media", mediaLookups);
            // Lookup results are ignored; a missing or unmatched entry just leaves that category
            // out of the set.
            self.loadLookupAttribute(prefs, "print.jobsheets",
                new EnumAttributeFinder[]{jobSheetsLookup});

            self.loadEnumAttribute(prefs, "print.orientation", orientationValues,
                orientationValues);

            self.loadEnumAttribute(prefs, "print.chromaticity", chromaticityValues,
                chromaticityValues);

            // NEGATIVE_INFINITY marks a value that getFloat could not supply, whether the key is
            // absent or not parseable as a float.
            float x = prefs.getFloat("print.area.x", Float.NEGATIVE_INFINITY);
            float y = prefs.getFloat("print.area.y", Float.NEGATIVE_INFINITY);
            float w = prefs.getFloat("print.area.w", Float.NEGATIVE_INFINITY);
            float h = prefs.getFloat("print.area.h", Float.NEGATIVE_INFINITY);

            // Added only when all four values exist; they are read in millimetres, the unit save
            // writes, so a save-then-load round trip keeps the area.
            if (x != Float.NEGATIVE_INFINITY && y != Float.NEGATIVE_INFINITY &&
                w != Float.NEGATIVE_INFINITY && h != Float.NEGATIVE_INFINITY)
                self.add(new MediaPrintableArea(x, y, w, h, MediaPrintableArea.MM));
        }
    }

    /**
     * Saves all attributes to a Preferences.
     */
    public final void save(Preferences prefs)
    {
        // Lookup is by category, so a MediaSizeName, MediaName or MediaTray in the set is saved
        // under print.media with its own class string.
        saveEnumAttribute(prefs, "print.media", Media.class);
        saveEnumAttribute(prefs, "print.jobsheets", JobSheets.class);

        // Also writes print.orientation.class, which the constructor never reads;
        // loadEnumAttribute uses only the int.
        saveEnumAttribute(prefs, "print.orientation", OrientationRequested.class);

        MediaPrintableArea pa;
        if ((pa = (MediaPrintableArea) get(MediaPrintableArea.class)) != null)
        {
            prefs.putFloat("print.area.x", pa.getX(MediaPrintableArea.MM));
            prefs.putFloat("print.area.y", pa.getY(MediaPrintableArea.MM));
            prefs.putFloat("print.area.w", pa.getWidth(MediaPrintableArea.MM));
            prefs.putFloat("print.area.h", pa.getHeight(MediaPrintableArea.MM));
        }
        else
        {
            prefs.remove("print.area.x");
            prefs.remove("print.area.y");
            prefs.remove("print.area.w");
            prefs.remove("print.area.h");
        }

        Chromaticity cr;
        // Chromaticity keeps only the int value and no class key, since loadEnumAttribute needs
        // nothing more.
        if ((cr = (Chromaticity) get(Chromaticity.class)) != null)
            prefs.putInt("print.chromaticity", cr.getValue());
        else
            prefs.remove("print.chromaticity");
    }

    /**
     * Loads an {@link EnumSyntax} from a preference base name and a list
     * of enum values.
     */
    private void loadEnumAttribute(final Preferences prefs,
                             final String key,
                             final EnumSyntax[] valueTable,
                             final PrintRequestAttribute[] attributeTable)
    {
        // Integer.MIN_VALUE is the absent marker, so a stored value equal to it counts as missing.
        final int value = prefs.getInt(key, Integer.MIN_VALUE);

        if (value == Integer.MIN_VALUE)
            return;

        for (int i=0;i<valueTable.length;i++)
        {
            // The first entry whose getValue() equals the stored int wins and the attribute at the
            // same index is added, so both tables must stay aligned; a stored LANDSCAPE value
            // matches index 1.
            if (valueTable[i].getValue() == value) 
            {
                add(attributeTable[i]);
                return;
            }
        }
    }

    /**
     * Saves an {@link EnumSyntax} to a preference base name.
     */
    private void saveEnumAttribute(final Preferences prefs,
                             final String key,
                             final Class clazz)
    {
        final EnumSyntax attrib = (EnumSyntax) get(clazz);

        if (attrib != null)
        {
            // Class.toString() gives "class " plus the fully qualified name, the same form the
            // finders' getClassName returns and loadLookupAttribute compares against.
            prefs.put(key+".class", attrib.getClass().toString());
            prefs.putInt(key, attrib.getValue());
        }
        else
        {
            prefs.remove(key+".class");
            prefs.remove(key);
        }
    }

    /**
     * Loads an {@link EnumAttributeFinder} from a preference base name and a list
     * of enum values which can lookup themselves.
     */
    private boolean loadLookupAttribute(final Preferences prefs,
                             final String key,
                             final EnumAttributeFinder[] algorithms)
    {
        final String clazz = prefs.get(key+".class", null);
        if (clazz == null)
            return false;

        for (EnumAttributeFinder algorithm : algorithms)
        {
            // If the class matches but the value is missing or not in that finder's table, the
            // loop goes on; the other class strings differ, so false results.
            if (clazz.equals(algorithm.getClassName()))
            {
                int value;
                if ((value = prefs.getInt(key, Integer.MIN_VALUE)) != Integer.MIN_VALUE)
                {
                    Attribute attribute;
                    if ((attribute = algorithm.findByValue(value)) != null)
                    {
                        add(attribute);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final String toString()
    {
        final StringBuilder builder = new StringBuilder();
        final Attribute[] a = toArray();
        // Sorting by class name makes the listing order independent of the set's hash order.
        Arrays.sort(a, new AttributeClassComparator());

        builder.append("PrintRequestProperties:");
        for (Attribute attribute : a)
        {
            builder.append('\n')
                   .append(attribute.getClass().getName())
                   .append('=')
                   .append(attribute);
        }
        return builder.toString();
    }
}
