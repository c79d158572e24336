package de.torrino.dxf.fonts;

import java.util.Comparator;

/**
* Comparator to sort table records in ascending order of their data offset.
*/
final class TableOffsetComparator implements Comparator
{
    @Override
    public final int compare(Object o1, Object o2)
    {
        TableRecord t1 = (TableRecord)o1;
        TableRecord t2 = (TableRecord)o2;
        // Compares instead of subtracting, so offsets far apart cannot overflow the int result.
        if (t1.offset < t2.offset) {
            return -1;
        } else if (t1.offset > t2.offset) {
            return 1;
        } else {
            return 0;
        }
    }
}
