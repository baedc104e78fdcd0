/*
 * NavTarget with a type code and two values, passed straight to the superclass.
 */
package loader;

import nav.NavTarget;

public final class Triple extends NavTarget {
    public Triple(int type, Object first, Object second) {
        super(type, first, second);
    }
}
