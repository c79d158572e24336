package unnamed;

/**
 * Abstract base class for checked exceptions.
 */
public abstract class DxfException extends Exception
{
    /**
     * Checked, so callers must catch or declare subclasses.
     */
    protected DxfException(String message)
    {
        super(message);
    }

    protected DxfException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
