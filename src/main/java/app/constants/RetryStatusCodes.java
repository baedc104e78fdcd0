/*
 * Holds the two integers 7 and 20 in an insertion-ordered set that is built once, when the class
 * is loaded.
 */
package app.constants;

import app.collections.CollectionUtils;

import java.util.LinkedHashSet;

public abstract class RetryStatusCodes {

    public static final LinkedHashSet<Integer> retryCodes;

    static {
        Integer[] codes = {7, 20};
        LinkedHashSet<Integer> set = new LinkedHashSet<>(CollectionUtils.initialCapacity(2));
        for (int i = 0; i < 2; i++) {
            set.add(codes[i]);
        }
        retryCodes = set;
    }
}
