package flags;

import java.lang.reflect.Array;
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
        T[] result = (T[]) Array.newInstance(array.getClass().getComponentType(), array.length);
        int count = 0;
        boolean removed = false;
        for (T element : array) {
            if (Objects.equals(element, item) && (all || !removed)) {
                removed = true;
            } else {
                result[count++] = element;
            }
        }
        return removed ? Arrays.copyOf(result, count) : array;
    }
}
