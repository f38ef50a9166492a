package reflect.util;

/**
 * Indicates an exception occurred while performing a dynamic reflection operation.
 */
public class ReflectionException extends Exception
{
    /**
     * This is a checked exception, so callers must catch or declare it. The cause keeps the
     * underlying reflection error.
     */
    public ReflectionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
