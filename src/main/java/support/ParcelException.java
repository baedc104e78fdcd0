/*
 * Wraps a RemoteException in an unchecked exception, keeping it as the cause.
 */
package support;

import android.os.RemoteException;

/** A remote call that failed, rethrown unchecked. */
public final class ParcelException extends RuntimeException {
    public ParcelException(RemoteException cause) {
        super(cause);
    }
}
