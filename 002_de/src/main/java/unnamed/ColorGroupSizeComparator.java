package unnamed;

import java.util.Collection;
import java.util.Comparator;

/**
 * Sort pairs of color and points by the number of points they hold, largest first.
 */
final class ColorGroupSizeComparator implements Comparator {
	
    @Override
    public final int compare(Object lhs, Object rhs) {
        final Collection a = (Collection)((Pair) lhs).value;
        final Collection b = (Collection)((Pair) rhs).value;
	
        // Sizes are never negative, so this subtraction cannot overflow; larger groups sort first.
        return   b.size() - a.size();
    }
}
