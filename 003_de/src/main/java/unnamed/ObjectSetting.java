package unnamed;

/**
 * A Setting that can store a Java Object as its value. 
 *
 */
public interface ObjectSetting
{
    /**
     * The value is typed as Object, so callers must cast what they read.
     */
    Object getValue();
    void setValue(Object aValue);
}
