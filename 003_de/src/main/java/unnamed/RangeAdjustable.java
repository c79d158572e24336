package unnamed;

import java.awt.Adjustable;

/** An extension of Adjustable that allows calling setValues.
 */
public interface RangeAdjustable extends Adjustable
{
    /** Sets all relevant values in one method.
     * @param value the new value
     * @param extend the new extend (usually <code>&lt;&nbsp;max-min</code>)
     * @param min the new minimum value
     * @param max the new maximum value
     */
    void setValues(int value, int extend, int min, int max);
}
