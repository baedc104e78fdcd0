/*
 * IOException subtype that carries only a message string.
 */
package app.datalog;

import java.io.IOException;

public final class DatalogException extends IOException {

    public DatalogException(String s) {
        super(s);
    }

}
