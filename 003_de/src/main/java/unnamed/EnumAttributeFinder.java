package unnamed;

import javax.print.attribute.Attribute;

/**
 * Finds an {@link Attribute} from a value number.
 *
 */
interface EnumAttributeFinder extends Attribute
{
    /**
     * Must return the same text as Class.toString() written by save, because load compares it with
     * equals.
     */
    String getClassName();

    /**
     * Returns the {@link Attribute} for a value, if existent.
     *
     * @param aValue the value
     *
     * @return an attribute matching the value, else <CODE>null</CODE>
     */
    Attribute findByValue(int aValue);
}
