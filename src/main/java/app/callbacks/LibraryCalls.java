/*
 * Gives reflective access to members that are not public. call finds a declared method by name and
 * argument count and invokes it with access checks lifted, and field reads a declared field the
 * same way. The String overloads first load the class by name through load. A failed lookup or
 * access surfaces as IllegalStateException, while an exception thrown by the called method itself
 * is passed on unwrapped when it is unchecked.
 */
package app.callbacks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls a library's own private method by name. The merged callback classes hold copies of some
 * libraries' internal callbacks whose bodies call such methods; the libraries run their own
 * copies, so the program itself does not reach these.
 */
public final class LibraryCalls {
    private LibraryCalls() {
    }

    /** Calls the method of owner named name with args; receiver is null for a static one. */
    public static Object call(Class<?> owner, String name, Object receiver, Object... args) {
        // Only methods declared by owner itself are searched, not inherited ones. The first whose
        // name and parameter count match is taken, and the parameter types are not compared with
        // args, so overloads with the same count are not told apart.
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                try {
                    return method.invoke(receiver, args);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        // Rethrowing the cause lets the caller see the method's own unchecked
                        // exception instead of the reflection wrapper; a checked cause is wrapped
                        // in a RuntimeException below.
                        throw (RuntimeException) cause;
                    }
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Reached when no declared method matches both name and count, for example a zero-argument
        // call to a method that takes two.
        throw new IllegalStateException("no method " + owner.getName() + "." + name);
    }

    /** Same as call(Class, ...), for a class that is not public. */
    public static Object call(String owner, String name, Object receiver, Object... args) {
        return call(load(owner), name, receiver, args);
    }

    /** Same as field(Class, ...), for a class that is not public. */
    public static Object field(String owner, String name, Object receiver) {
        return field(load(owner), name, receiver);
    }

    private static Class<?> load(String owner) {
        try {
            return Class.forName(owner);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the field of owner named name; receiver is null for a static one. */
    public static Object field(Class<?> owner, String name, Object receiver) {
        try {
            // getDeclaredField ignores inherited fields too, so name must be declared on owner
            // itself.
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(receiver);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
