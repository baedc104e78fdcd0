/*
 * Declares no members of its own and only extends GestureCallbacks.
 */
package callbacks;

import melreza.GestureCallbacks;

public interface ResourceCallback extends GestureCallbacks {
}
