package reflect.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Provides some basic functionality for a constructor.
 */
public final class ReflectConstructor
{
    private final Constructor constructor;

    /**
     * The constructor is package-private, so only code in reflect.util can create instances.
     */
    ReflectConstructor(Constructor constructor)
    {
        this.constructor = constructor;
    }

    //==================================================================================================================
    // Public Methods
    //==================================================================================================================

    /**
     * Gets the class that declared this constructor.
     *
     * @return The class that declared this constructor.
     */
    public Class getOwnerClass()
    {
        return constructor.getDeclaringClass();
    }

    /**
     * Creates a new instance with given constructor arguments.
     *
     * @param args The arguments supplied to the constructor.
     * @return The new instance.
     * @throws ReflectionException Error during creation.
     */
    public Object newInstance(Object... args) throws ReflectionException
    {
        // Each checked reflection failure is rethrown as a ReflectionException naming the
        // declaring class, with the original as its cause. For InvocationTargetException, that
        // cause holds whatever the constructor itself threw.
        try
        {
            return constructor.newInstance(args);
        }
        catch (IllegalArgumentException e)
        {
            throw new ReflectionException("Illegal argument(s) supplied to constructor for class: " + getOwnerClass().getName(), e);
        }
        catch (InstantiationException e)
        {
            throw new ReflectionException("Could not instantiate instance of class: " + getOwnerClass().getName(), e);
        }
        catch (IllegalAccessException e)
        {
            throw new ReflectionException("Could not instantiate instance of class: " + getOwnerClass().getName(), e);
        }
        catch (InvocationTargetException e)
        {
            throw new ReflectionException("Exception occurred in constructor for class: " + getOwnerClass().getName(), e);
        }
    }

    /**
     * Sets the accessibility flag of the underlying constructor.
     *
     * @param isAccessible Whether the constructor is accessible.
     */
    public void setAccessibleFlag(boolean isAccessible)
    {
        // Unchecked exceptions from setAccessible pass through and are not wrapped in
        // ReflectionException.
        constructor.setAccessible(isAccessible);
    }
}
