/*
 * Action that withFileLock runs on the locked RandomAccessFile; it may throw IOException.
 */
package app.datalog;

import java.io.IOException;
import java.io.RandomAccessFile;

public interface FileAction {
    void run2(RandomAccessFile f) throws IOException;
}
