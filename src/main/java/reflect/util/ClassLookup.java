/*
 * Resolves a class through Class.forName, which also initialises it. A ClassNotFoundException
 * becomes a ReflectionException carrying the name in its message and the original as its cause.
 */
package reflect.util;

/**
 * Finds a class by its full name; a name that resolves to no class becomes a ReflectionException.
 */
public final class ClassLookup
{
    public static Class forName(String name) throws ReflectionException
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new ReflectionException("Class not found: " + name, e);
        }
    }
}
