/*
 * Static array utilities built on Arrays.copyOf and reflection, so each result keeps the runtime
 * component type of its source. There is also a reflective factory (find) and a SHA-256 hex digest
 * of a JSON object. The append overloads chain: appendOfType calls the three-argument append,
 * which turns a null array into an empty one and then calls the two-argument append. remove and
 * filter both fill a full-size scratch copy and then trim it to the number of elements kept.
 */
package flags;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Objects;

/**
 * Array helpers: copies with elements appended, joined or removed. Every method returns a new array
 * and leaves its arguments unchanged.
 */
public abstract class ArrayAppender {

    /**
     * Joins the arrays in order into one array of the first array's component type.
     */
    @SafeVarargs
    public static <T> T[] concat(T[]... arrays) {
        int length = 0;
        for (T[] array : arrays) {
            length += array.length;
        }
        // Copying the first array both sizes the result and keeps its component type. Example:
        // {a,b} and {c} give length 3, and c is copied to offset 2. A call with no arrays throws
        // ArrayIndexOutOfBoundsException, and a null array throws NullPointerException.
        T[] result = Arrays.copyOf(arrays[0], length);
        int offset = arrays[0].length;
        for (int i = 1; i < arrays.length; i++) {
            System.arraycopy(arrays[i], 0, result, offset, arrays[i].length);
            offset += arrays[i].length;
        }
        return result;
    }

    /**
     * Returns a copy of array with item added at the end.
     */
    public static <T> T[] append(T[] array, T item) {
        // Arrays.copyOf fills the new last slot with null, and item then overwrites it: {a,b} plus
        // c gives {a,b,c}.
        T[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = item;
        return result;
    }

    /**
     * As {@link #append(Object[], Object)}; a null array counts as an empty one of the given type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] append(T[] array, T item, Class<?> type) {
        if (array == null) {
            // The empty array is made with type as its component type. An item that is not an
            // instance of type then makes the store in append throw ArrayStoreException.
            array = (T[]) Array.newInstance(type, 0);
        }
        return append(array, item);
    }

    /**
     * As {@link #append(Object[], Object, Class)}.
     */
    public static <T> T[] appendOfType(T[] array, T item, Class<?> type) {
        return append(array, item, type);
    }

    /**
     * Returns a copy of array without the first element equal to item, or without every such
     * element when all is true. The array itself is returned when nothing matches.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] remove(T[] array, Object item, boolean all) {
        // The scratch array has the source's length and component type, so it can hold every
        // element when nothing is removed.
        T[] result = (T[]) Array.newInstance(array.getClass().getComponentType(), array.length);
        int count = 0;
        boolean removed = false;
        for (T element : array) {
            // After the first match, removed blocks any further removal unless all is true.
            // Removing b from {a,b,b} gives {a,b}, or {a} with all set.
            if (Objects.equals(element, item) && (all || !removed)) {
                removed = true;
            } else {
                result[count++] = element;
            }
        }
        // When nothing matched, the very same array comes back and no copy is made, so identity
        // shows whether anything was removed.
        return removed ? Arrays.copyOf(result, count) : array;
    }

    /**
     * The elements the predicate accepts, in order, in an array of the same component type.
     */
    public static <T> T[] filter(T[] array, java.util.function.Predicate<? super T> predicate) {
        // This copy serves only as a buffer of the same type. Kept items are written from the
        // front, and the final copyOf cuts off the tail.
        T[] result = Arrays.copyOf(array, array.length);
        int count = 0;
        for (T item : array) {
            if (predicate.test(item)) {
                result[count++] = item;
            }
        }
        return Arrays.copyOf(result, count);
    }

    /**
     * A new instance of type made for owner through its one-argument constructor. With attached
     * true and a Fragment owner that is no longer added, there is none (null).
     */
    public static <T> T find(Class<T> type, Object owner, boolean attached) {
        // The Fragment check runs before any constructor lookup, so a fragment that is not added
        // yields null and no instance is created.
        if (attached && owner instanceof Fragment && !((Fragment) owner).isAdded()) {
            return null;
        }
        // getConstructors lists only public constructors, in no specified order. The first one
        // whose single parameter type accepts owner is used.
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            if (parameters.length == 1 && parameters[0].isInstance(owner)) {
                try {
                    // Any reflective failure becomes an IllegalStateException with the failure as
                    // its cause; this includes an exception thrown by the constructor itself,
                    // which arrives wrapped in InvocationTargetException.
                    return type.cast(constructor.newInstance(owner));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot create " + type.getName(), e);
                }
            }
        }
        // A null owner matches no constructor and ends in a NullPointerException while this
        // message is built.
        throw new IllegalArgumentException(type.getName() + " has no constructor for " + owner.getClass().getName());
    }

    /**
     * SHA-256 of the JSON text, as lower-case hex.
     */
    public static String computeSignature(JSONObject json) {
        try {
            // The digest covers the exact text that toString produces, in UTF-8. Key order or
            // number formatting in that text therefore changes the signature.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte yields two hex digits, high nibble first. The shift and mask keep
                // negative bytes in 0..15, so 0xA5 becomes "a5", and the result is always 64
                // characters long.
                hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
