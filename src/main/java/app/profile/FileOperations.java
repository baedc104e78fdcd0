/*
 * Declares writing, renaming and deleting files by path, and each operation may throw IOException.
 */
package app.profile;

import java.io.IOException;

public interface FileOperations {
    void writeContent(String path) throws IOException;

    boolean renameTo(String path, String newPath) throws IOException;

    void deleteFile2(String profileFolder) throws IOException;
}
